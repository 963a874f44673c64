/*
 * Jackson reads the showDialog value and the link URL of the payload into the annotated fields,
 * bypassing getters and setters. Unknown keys are skipped, and nulls are dropped on output.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of the browser link call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BrowserLinkEntity {

    /**
     * This is a String rather than a boolean, so readers compare its text themselves. A missing
     * key leaves it null.
     */
    @JsonProperty("showDialog")
    private String mShowDialog;

    @JsonProperty("linkUrl")
    private String mLinkUrl;

    public String getShowDialog() {
        return mShowDialog;
    }

    public void setShowDialog(String showDialog) {
        this.mShowDialog = showDialog;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }
}
