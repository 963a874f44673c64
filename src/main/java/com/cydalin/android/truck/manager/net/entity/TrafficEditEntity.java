/*
 * Carries the outcome of an edit call, a boolean result and an image string. Both are mapped only
 * through their field annotations, and unknown keys are ignored.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TrafficEditEntity {

    /**
     * This is a primitive, so an absent "result" key reads as false and can't be told apart from
     * an explicit false. It is always written, because NON_NULL drops only null references.
     */
    @JsonProperty("result")
    private boolean mResult;

    /**
     * Null when the key is missing, and then omitted from serialized output.
     */
    @JsonProperty("authImg")
    private String mAuthImg;

    public boolean getResult() {
        return mResult;
    }

    public void setResult(boolean result) {
        this.mResult = result;
    }

    public String getAuthImg() {
        return mAuthImg;
    }

    public void setAuthImg(String authImg) {
        this.mAuthImg = authImg;
    }
}
