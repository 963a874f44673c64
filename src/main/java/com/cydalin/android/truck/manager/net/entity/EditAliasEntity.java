/*
 * Three JSON-bound fields with plain accessors; unknown keys in the payload are skipped, and a
 * null truck id or alias is left out when the object is written.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of setAlias, also sent back to the page after a change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EditAliasEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("alias")
    private String mAlias;

    /**
     * Being an int, this reads as 0 when the key is absent and is always written, since NON_NULL
     * omits only null values and a primitive is never null.
     */
    @JsonProperty("aliasMaxLength")
    private int mAliasMaxLength;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public int getAliasMaxLength() {
        return mAliasMaxLength;
    }

    public void setAliasMaxLength(int aliasMaxLength) {
        this.mAliasMaxLength = aliasMaxLength;
    }
}
