/*
 * One plate type choice as three strings: a type code, a name and a description, each bound to the
 * key of the same name.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LicensePlateTypeEntity {

    /**
     * Declared as a String, so Jackson also accepts a JSON number here and stores its text.
     */
    @JsonProperty("carNumberType")
    private String mCarNumberType;

    @JsonProperty("name")
    private String mName;

    /**
     * Any of the three may be null when absent; null values are dropped when the object is
     * written.
     */
    @JsonProperty("description")
    private String mDescription;

    public String getCarNumberType() {
        return mCarNumberType;
    }

    public void setCarNumberType(String carNumberType) {
        this.mCarNumberType = carNumberType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }
}
