/*
 * Reads one string under the key callBack; any other keys in the payload are ignored.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of getLocations.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LocationParamEntity {

    /**
     * The key is spelled callBack with a capital B, so a payload using callback leaves this null.
     */
    @JsonProperty("callBack")
    private String mCallBack;

    public String getCallBack() {
        return mCallBack;
    }

    public void setCallBack(String callBack) {
        this.mCallBack = callBack;
    }
}
