/*
 * Carries two strings, mrt and phone, which Jackson reads and writes through the annotated fields
 * only. Unknown keys are ignored, and null values are dropped when the object is serialized.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AuthCodeEntity {

    @JsonProperty("mrt")
    private String mMrt;

    /**
     * Kept as a String, so a leading zero or plus sign in the number survives parsing.
     */
    @JsonProperty("phone")
    private String mPhone;

    public String getMrt() {
        return mMrt;
    }

    public void setMrt(String mrt) {
        this.mMrt = mrt;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }
}
