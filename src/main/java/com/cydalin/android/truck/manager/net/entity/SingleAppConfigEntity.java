/*
 * Holds one app configuration entry read from JSON: an app name, a URL and an integer link type.
 * Each is mapped through its annotated private field, and unknown keys are ignored.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SingleAppConfigEntity {

    @JsonProperty("appName")
    private String mAppName;

    @JsonProperty("url")
    private String mUrl;

    /**
     * An absent key leaves 0. Nothing in this class gives meaning to the values; they are stored
     * as they arrive.
     */
    @JsonProperty("linkType")
    private int mLinkType;

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }
}
