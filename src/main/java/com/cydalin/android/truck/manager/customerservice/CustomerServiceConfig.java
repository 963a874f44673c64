/*
 * Jackson bean for a customer service request read from JSON. Its five properties have the same
 * names as the query parameters DataCleaner adds to the service page URL. Binding goes through the
 * public setters. Unknown properties are skipped rather than failing the parse, so a page may send
 * extra keys, and a property missing from the JSON stays null.
 */
package com.cydalin.android.truck.manager.customerservice;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * What a web page asks for when it opens customer service: where the user comes from (source)
 * and what the question is about (target).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerServiceConfig {
    private String sourceId;
    private String sourceDetail;
    private String targetTitle;
    private String targetDetail;
    private String targetExtra;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceDetail() {
        return sourceDetail;
    }

    public void setSourceDetail(String sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    public String getTargetTitle() {
        return targetTitle;
    }

    public void setTargetTitle(String targetTitle) {
        this.targetTitle = targetTitle;
    }

    public String getTargetDetail() {
        return targetDetail;
    }

    public void setTargetDetail(String targetDetail) {
        this.targetDetail = targetDetail;
    }

    public String getTargetExtra() {
        return targetExtra;
    }

    public void setTargetExtra(String targetExtra) {
        this.targetExtra = targetExtra;
    }
}
