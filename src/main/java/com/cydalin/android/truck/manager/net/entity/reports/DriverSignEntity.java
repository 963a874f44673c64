/*
 * Adds truckId and carNum to the fields inherited from BaseSignSummaryEntity, and is bound as the
 * element type of DriverSignResponse's list.
 */
package com.cydalin.android.truck.manager.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A trip of the chosen driver, with the truck driven.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DriverSignEntity extends BaseSignSummaryEntity {

    /**
     * Mapped from the JSON key truckId through this field annotation, because the class hides
     * getters and setters from Jackson.
     */
    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * Stays null when the carNum key is absent, and the NON_NULL rule then drops it on output.
     */
    @JsonProperty("carNum")
    private String mCarNum;

    public String getTruckId() {
        return mTruckId;
    }

    /**
     * Setters serve app code only; Jackson writes the fields directly.
     */
    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }
}
