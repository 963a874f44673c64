/*
 * Carries the settings of a text prompt: a title, a hint, a default text and a maximum length,
 * each mapped from its JSON key through the private fields. Unknown keys are ignored, so added
 * keys don't break parsing.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of the prompt call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PromptEntity {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("hint")
    private String mHint;

    /**
     * Stays null when absent. Null strings here and in title and hint are left out on write.
     */
    @JsonProperty("defaultText")
    private String mDefaultText;

    /**
     * An absent key leaves 0. This class applies no limit or check of its own to the value.
     */
    @JsonProperty("maxLength")
    private int mMaxLength;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String hint) {
        this.mHint = hint;
    }

    public String getDefaultText() {
        return mDefaultText;
    }

    public void setDefaultText(String defaultText) {
        this.mDefaultText = defaultText;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }
}
