/*
 * Carries one int under the JSON key backType, read and written through the annotated field only,
 * with unknown keys ignored.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Result handed back to the page when the truck editor closes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BackTypeEntity {

    /**
     * A primitive is never null, so backType is always written. An object built without setting it
     * sends 0.
     */
    @JsonProperty("backType")
    private int mBackType;

    public int getBackType() {
        return mBackType;
    }

    public void setBackType(int backType) {
        this.mBackType = backType;
    }
}
