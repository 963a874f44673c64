/*
 * Home screen app configuration: a checksum string plus two lists of HomeAppEntity, one per key.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppConfigEntity {

    /**
     * Held as the string the server sends; nothing in this class computes or checks it.
     */
    @JsonProperty("md5")
    private String mMd5;

    /**
     * The lists still deserialize without setters, since Jackson writes the fields directly; both
     * getters return the stored list reference, or null when the key was absent.
     */
    @JsonProperty("primaryList")
    private List<HomeAppEntity> mPrimaryList;

    @JsonProperty("secondaryList")
    private List<HomeAppEntity> mSecondaryList;

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

    public List<HomeAppEntity> getPrimaryList() {
        return mPrimaryList;
    }

    public List<HomeAppEntity> getSecondaryList() {
        return mSecondaryList;
    }
}
