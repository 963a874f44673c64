/*
 * Per-truck product state read from JSON: a truck id, a boolean edition flag and an integer
 * countdown, each bound directly to its field.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GSPTruckProductTypeEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * The accessor is named isProfessionalEdition, but with getter detection off the JSON key
     * comes only from this annotation, so renaming the method changes nothing on the wire.
     */
    @JsonProperty("professionalEdition")
    private boolean mProfessionalEdition;

    /**
     * The unit of the countdown is not given here; an absent key reads as 0.
     */
    @JsonProperty("trailCountDown")
    private int mTrailCountDown;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public boolean isProfessionalEdition() {
        return mProfessionalEdition;
    }

    public void setProfessionalEdition(boolean professionalEdition) {
        this.mProfessionalEdition = professionalEdition;
    }

    public int getTrailCountDown() {
        return mTrailCountDown;
    }

    public void setTrailCountDown(int trailCountDown) {
        this.mTrailCountDown = trailCountDown;
    }
}
