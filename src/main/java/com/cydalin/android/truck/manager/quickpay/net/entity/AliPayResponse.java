/*
 * Maps a JSON reply carrying html and sign strings onto fields, alongside whatever BaseResponse
 * holds. Jackson ignores the getters and setters when detecting properties and reads the annotated
 * private fields directly; null fields are left out when serializing.
 */
package com.cydalin.android.truck.manager.quickpay.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AliPayResponse extends BaseResponse {

    @JsonProperty("html")
    private String mHtml;

    @JsonProperty("sign")
    private String mSign;

    public String getHtml() {
        return mHtml;
    }

    public void setHtml(String html) {
        this.mHtml = html;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        this.mSign = sign;
    }
}
