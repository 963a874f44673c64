/*
 * Describes one payment channel parsed from JSON: a display name, a code, a description, an
 * enabled flag and an icon URL. Jackson binds each JSON key to its private field through
 * @JsonProperty, skips the accessors, and omits null fields on output.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayChannelEntity {
    
    @JsonProperty("name")
    private String mPayName;
    
    @JsonProperty("code")
    private String mPayCode;
    
    @JsonProperty("desc")
    private String mDesc;
    
    /**
     * Bound to the JSON key enabled. As a primitive it stays false when the key is absent, and the
     * NON_NULL rule never drops it on output.
     */
    @JsonProperty("enabled")
    private boolean mCanPay;
    
    @JsonProperty("iconUrl")
    private String mIconUrl;

    public String getPayName() {
        return mPayName;
    }

    public void setPayName(String payName) {
        this.mPayName = payName;
    }

    public String getPayCode() {
        return mPayCode;
    }

    public void setPayCode(String payCode) {
        this.mPayCode = payCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public boolean isCanPay() {
        return mCanPay;
    }

    public void setCanPay(boolean canPay) {
        this.mCanPay = canPay;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }
}
