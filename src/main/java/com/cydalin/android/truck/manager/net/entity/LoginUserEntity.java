/*
 * User record nested in the login data: a string id, a user name and an enterprise flag, each
 * bound from its own key.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginUserEntity {

    /**
     * The id is a String, unlike the numeric ids of other entities here, so it is kept exactly as
     * the server's text.
     */
    @JsonProperty("id")
    private String mId;

    @JsonProperty("userName")
    private String mUserName;

    /**
     * False both when the server says so and when the key is absent, since a boolean field cannot
     * hold null.
     */
    @JsonProperty("enterprise")
    private boolean mEnterprise;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public boolean isEnterprise() {
        return mEnterprise;
    }

    public void setEnterprise(boolean enterprise) {
        this.mEnterprise = enterprise;
    }
}
