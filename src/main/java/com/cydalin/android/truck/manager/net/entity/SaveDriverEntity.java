/*
 * Holds the reply to a driver save: the driver id and a flag for card binding, both read from JSON
 * through the annotated fields.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SaveDriverEntity {

    @JsonProperty("driverId")
    private String mDriverId;

    /**
     * A primitive boolean, so a missing key reads as false and the value is always written, even
     * when false.
     */
    @JsonProperty("cardBind")
    private boolean mCardBind;

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        this.mDriverId = driverId;
    }

    public boolean isCardBind() {
        return mCardBind;
    }

    public void setCardBind(boolean cardBind) {
        this.mCardBind = cardBind;
    }
}
