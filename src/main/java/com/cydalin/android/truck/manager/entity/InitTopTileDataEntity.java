/*
 * Carries the data object nested inside InitTopbarEntity: a callback name plus the truck's number
 * and id.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitTopTileDataEntity {

    /**
     * A function name sent as text by the page, stored as is without checks.
     */
    @JsonProperty("jsCallback")
    private String mJsCallback;

    @JsonProperty("truckNum")
    private String mTruckNum;

    /**
     * The truck id and number are both strings, null when absent.
     */
    @JsonProperty("truckId")
    private String mTruckId;

    public String getJsCallback() {
        return mJsCallback;
    }

    public void setJsCallback(String jsCallback) {
        this.mJsCallback = jsCallback;
    }

    public String getTruckNum() {
        return mTruckNum;
    }

    public void setTruckNum(String truckNum) {
        this.mTruckNum = truckNum;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }
}
