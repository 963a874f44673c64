/*
 * Jackson entity for the answers of requestPayToken and verify, adding the pay and truck tokens to
 * the code and message of BaseResponse. Jackson fills the fields directly through their
 * JsonProperty names.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON fields are skipped instead of failing, getters and setters are not auto-detected so
 * only the annotated fields map, and null fields are left out when serializing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AccessTokenResponse extends BaseResponse {

    @JsonProperty("payToken")
    private String mPayToken;

    /**
     * Has no setter, so only deserialization fills the truck token.
     */
    @JsonProperty("truckToken")
    private String mTruckToken;

    public String getTruckToken() {
        return mTruckToken;
    }

    public String getPayToken() {
        return mPayToken;
    }

    public void setPayToken(String payToken) {
        this.mPayToken = payToken;
    }
}
