/*
 * Jackson maps an advertisement payload onto the annotated fields: a list of image URLs, one link
 * URL and a link type. Getter and setter detection is off, so only the @JsonProperty fields are
 * read and written. Unknown keys are ignored, and null fields are left out when the object is
 * serialized.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AdvertisementEntity {

    @JsonProperty("urlList")
    private List<String> mUrlList;

    @JsonProperty("linkUrl")
    private String mLinkUrl;

    /**
     * A reply without linkType leaves this int at 0.
     */
    @JsonProperty("linkType")
    private int mLinkType;

    public List<String> getUrlList() {
        return mUrlList;
    }

    public void setUrlList(List<String> urlList) {
        this.mUrlList = urlList;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }
}
