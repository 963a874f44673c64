/*
 * Pairs a platform name with a message string under the JSON keys "platform" and "secretMsg". Both
 * fields are bound directly, with getter and setter detection off. Unknown keys are ignored when
 * reading, and a null field is omitted when writing.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SecretThirdPartEntity {

    @JsonProperty("platform")
    private String mPlatform;

    @JsonProperty("secretMsg")
    private String mSecretMsg;

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getSecretMsg() {
        return mSecretMsg;
    }

    public void setSecretMsg(String secretMsg) {
        this.mSecretMsg = secretMsg;
    }
}
