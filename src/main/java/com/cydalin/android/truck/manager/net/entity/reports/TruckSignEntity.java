/*
 * Adds the signing driver's id and name to BaseSignSummaryEntity's fields, and is the element type
 * of TruckSignResponse and TruckNotSignResponse.
 */
package com.cydalin.android.truck.manager.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A signed trip of the chosen truck, with the driver who signed it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSignEntity extends BaseSignSummaryEntity {

    /**
     * There is no setter, so only Jackson's field binding fills this value.
     */
    @JsonProperty("driverId")
    private String mDriverId;

    /**
     * Stays null if driverName is absent from the reply.
     */
    @JsonProperty("driverName")
    private String mDriverName;

    public String getDriverId() {
        return mDriverId;
    }

    public String getDriverName() {
        return mDriverName;
    }
}
