/*
 * Two badge values for one entry, a boolean flag and an integer count, bound from the keys "new"
 * and "badge".
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Badge settings of one home app entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppSettingEntity {

    /**
     * The JSON key "new" is a Java keyword, so the field and the setter parameter take other names
     * and this annotation supplies the key.
     */
    @JsonProperty("new")
    private boolean mNew;

    @JsonProperty("badge")
    private int mBadge;

    public boolean isNew() {
        return mNew;
    }

    public void setNew(boolean aNew) {
        this.mNew = aNew;
    }

    public int getBadge() {
        return mBadge;
    }

    public void setBadge(int badge) {
        this.mBadge = badge;
    }
}
