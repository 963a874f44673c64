/*
 * Maps the form's five keys (unionId, name, phoneNum, birthday and sex) to m-prefixed fields.
 * Other keys are ignored, and null strings are left out when written.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Member registration form.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LeaguerInfoEntity {

    /**
     * The string fields stay null when their keys are absent.
     */
    @JsonProperty("unionId")
    private String mUnionId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("phoneNum")
    private String mPhoneNum;

    /**
     * Kept as the text the page sent; no date format is parsed or checked.
     */
    @JsonProperty("birthday")
    private String mBirthday;

    /**
     * An int, so it is always written, and it reads as 0 when the key is missing.
     */
    @JsonProperty("sex")
    private int mSex;

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        this.mUnionId = unionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }
}
