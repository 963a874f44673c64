/*
 * Holds two image address strings bound from "roadUrl" and "driverCapUrl"; either may be null when
 * its key is absent, and a null one is omitted on serialization.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventPhotoUrlEntity {

    /**
     * Stored exactly as received; no parsing or checking of the address happens here.
     */
    @JsonProperty("roadUrl")
    private String mRoadUrl;

    @JsonProperty("driverCapUrl")
    private String mDriverCapUrl;

    public String getRoadUrl() {
        return mRoadUrl;
    }

    public void setRoadUrl(String roadUrl) {
        this.mRoadUrl = roadUrl;
    }

    public String getDriverCapUrl() {
        return mDriverCapUrl;
    }

    public void setDriverCapUrl(String driverCapUrl) {
        this.mDriverCapUrl = driverCapUrl;
    }
}
