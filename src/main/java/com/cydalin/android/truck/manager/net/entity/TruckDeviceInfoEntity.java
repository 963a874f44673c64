/*
 * Holds two per-truck flags keyed by truck id; TruckDeviceResponse carries a list of these. Fields
 * map only through their annotations, so the differing accessor names do not change the JSON keys.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckDeviceInfoEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * An absent "hasCanBus" key reads as false, the same as a reported false.
     */
    @JsonProperty("hasCanBus")
    private boolean mHasCanBus;

    @JsonProperty("hasSmartEye")
    private boolean mHasSmartEye;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public boolean getHasCanBus() {
        return mHasCanBus;
    }

    public void setHasCanBus(boolean hasCanBus) {
        this.mHasCanBus = hasCanBus;
    }

    /**
     * This accessor lacks the get prefix that getHasCanBus has. Getter detection is off, so
     * renaming either accessor has no effect on serialization; only the field annotation decides
     * the key.
     */
    public boolean hasSmartEye() {
        return mHasSmartEye;
    }

    public void setHasSmartEye(boolean hasSmartEye) {
        this.mHasSmartEye = hasSmartEye;
    }
}
