/*
 * Plain holder of the source id and detail. DataCleaner sends them as the sourceId and
 * sourceDetail parameters when they are not null.
 */
package com.cydalin.android.truck.manager.customerservice;

/**
 * The page the user opened customer service from.
 */
public class ServiceSource {
    private String sourceId;
    private String sourceDetail;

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
}
