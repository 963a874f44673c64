/*
 * Binds the "url" and "title" keys of a page-opening bridge request to two string fields. Mapping
 * goes through the annotated fields alone, since getter and setter detection is off. Unknown keys
 * are skipped on reading and null fields are dropped on writing, so a missing title simply stays
 * null.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload that opens a page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PageJumpEntity {

    @JsonProperty("url")
    private String mUrl;

    @JsonProperty("title")
    private String mTitle;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
