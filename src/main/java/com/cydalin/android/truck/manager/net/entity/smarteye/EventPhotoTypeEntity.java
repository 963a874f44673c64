/*
 * Holds a name and type string pair, and is the element type of EventPhotoTypeListResponse's list.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventPhotoTypeEntity {

    /**
     * Mapped from the JSON key name; if the key is absent the field stays null and is not written
     * back.
     */
    @JsonProperty("name")
    private String mName;

    /**
     * Kept as a String, so any value the server sends binds without numeric parsing.
     */
    @JsonProperty("type")
    private String mType;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
