/*
 * Result of a login as read from JSON: a token string, a nested LoginUserEntity and three account
 * flags, each bound directly to its field.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginDataEntity {

    /**
     * Returned as the raw string from the reply; this class neither stores it elsewhere nor checks
     * its form.
     */
    @JsonProperty("token")
    private String mToken;

    /**
     * The key is "userEntity", so a reply that puts the user object under another key leaves this
     * null while the unknown key is skipped.
     */
    @JsonProperty("userEntity")
    private LoginUserEntity mUserEntity;

    @JsonProperty("demoAccount")
    private boolean mDemoAccount;

    /**
     * Booleans default to false, so an absent key reads the same as an explicit false, for this
     * flag and the other two alike.
     */
    @JsonProperty("subscribeState")
    private boolean mSubscribeState;

    @JsonProperty("hasBindPhone")
    private boolean mHasBindPhone;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public LoginUserEntity getUserEntity() {
        return mUserEntity;
    }

    public void setUserEntity(LoginUserEntity userEntity) {
        this.mUserEntity = userEntity;
    }

    public boolean isDemoAccount() {
        return mDemoAccount;
    }

    public void setDemoAccount(boolean demoAccount) {
        this.mDemoAccount = demoAccount;
    }

    public boolean isSubscribeState() {
        return mSubscribeState;
    }

    public void setSubscribeState(boolean subscribeState) {
        this.mSubscribeState = subscribeState;
    }

    /**
     * The accessor name repeats the prefix, but that has no effect on JSON, which follows the
     * field annotation.
     */
    public boolean isHasBindPhone() {
        return mHasBindPhone;
    }

    public void setHasBindPhone(boolean hasBindPhone) {
        this.mHasBindPhone = hasBindPhone;
    }
}
