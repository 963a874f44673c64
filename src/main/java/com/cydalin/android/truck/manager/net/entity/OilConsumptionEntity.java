/*
 * Holds two oil consumption figures as strings, kept exactly as the JSON gives them. Nothing here
 * parses them as numbers, so any formatting in the text is kept as it is.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class OilConsumptionEntity {

    /**
     * Both fields stay null when their keys are absent. Null fields are omitted when written, so a
     * round trip can drop the key entirely.
     */
    @JsonProperty("oilConsumption")
    private String mOilConsumption;

    @JsonProperty("avgOilConsumption")
    private String mAvgOilConsumption;

    public String getOilConsumption() {
        return mOilConsumption;
    }

    public void setOilConsumption(String oilConsumption) {
        this.mOilConsumption = oilConsumption;
    }

    public String getAvgOilConsumption() {
        return mAvgOilConsumption;
    }

    public void setAvgOilConsumption(String avgOilConsumption) {
        this.mAvgOilConsumption = avgOilConsumption;
    }
}
