/*
 * Holds two int settings of the image picker under the keys imageQuality and imageMaxSize. Any
 * other keys in the payload are ignored.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of the image picker.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BrowseImageEntity {

    /**
     * A missing key leaves 0. No range is checked here, so any int the page sends is kept.
     */
    @JsonProperty("imageQuality")
    private int mImageQuality;

    /**
     * The unit is not fixed by this class; this is the raw number from the page.
     */
    @JsonProperty("imageMaxSize")
    private int mImageMaxSize;

    public int getImageQuality() {
        return mImageQuality;
    }

    public void setImageQuality(int imageQuality) {
        this.mImageQuality = imageQuality;
    }

    public int getImageMaxSize() {
        return mImageMaxSize;
    }

    public void setImageMaxSize(int imageMaxSize) {
        this.mImageMaxSize = imageMaxSize;
    }
}
