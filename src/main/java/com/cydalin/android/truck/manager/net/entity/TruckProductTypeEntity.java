/*
 * Pairs a truck id with an integer product type. Fields map through their annotations only, and
 * unknown keys are skipped.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckProductTypeEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * This is an int, so an absent key gives 0, which cannot be told apart from a real 0. Values
     * are not checked against any fixed set.
     */
    @JsonProperty("productType")
    private int mProductType;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }
}
