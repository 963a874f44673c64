/*
 * Pairs a truckId with a noticeId, each mapped through its annotated field, as a plain bean that
 * app code fills through setters.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One event of the event photo query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventParamEntity {

    /**
     * Jackson maps this field through its annotation, because getter and setter detection is
     * disabled on the class.
     */
    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * Null unless it is set or read from JSON, and the NON_NULL rule then leaves it out when
     * serialized.
     */
    @JsonProperty("noticeId")
    private String mNoticeId;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId(String noticeId) {
        this.mNoticeId = noticeId;
    }
}
