/*
 * Holds prepay parameters returned as JSON: app id, nonce string, package, partner id, prepay id,
 * sign, start and expiry times and a timestamp. All of them are kept as unparsed strings. Jackson
 * reads and writes only the annotated fields, under the exact keys given, and skips null ones on
 * output.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WXPrepayResponse extends BaseResponse {
    
    @JsonProperty("appid")
    private String mAppID;
    
    @JsonProperty("noncestr")
    private String mNoncestr;
    
    /**
     * The JSON key is package, a Java keyword, so the field and the setter parameter use other
     * names.
     */
    @JsonProperty("package")
    private String mPackage;
    
    @JsonProperty("partnerid")
    private String mPartnerid;
    
    @JsonProperty("prepayid")
    private String mPrepayid;
    
    @JsonProperty("sign")
    private String mSign;
    
    /**
     * timeExpire and timeStart are camel case while the other keys are all lowercase. Any change
     * to the server's keys must match these strings exactly.
     */
    @JsonProperty("timeExpire")
    private String mTimeExpire;

    @JsonProperty("timeStart")
    private String mTimeStart;
    
    /**
     * Kept as text, with no conversion to a number here. Any format check falls to the caller.
     */
    @JsonProperty("timestamp")
    private String mTimestamp;

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        this.mAppID = appID;
    }

    public String getNoncestr() {
        return mNoncestr;
    }

    public void setNoncestr(String noncestr) {
        this.mNoncestr = noncestr;
    }

    public String getPackage() {
        return mPackage;
    }

    public void setPackage(String aPackage) {
        this.mPackage = aPackage;
    }

    public String getPartnerid() {
        return mPartnerid;
    }

    public void setPartnerid(String partnerid) {
        this.mPartnerid = partnerid;
    }

    public String getPrepayid() {
        return mPrepayid;
    }

    public void setPrepayid(String prepayid) {
        this.mPrepayid = prepayid;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }

    public String getTimeExpire() {
        return mTimeExpire;
    }

    public void setTimeExpire(String timeExpire) {
        this.mTimeExpire = timeExpire;
    }

    public String getTimeStart() {
        return mTimeStart;
    }

    public void setTimeStart(String timeStart) {
        this.mTimeStart = timeStart;
    }
}
