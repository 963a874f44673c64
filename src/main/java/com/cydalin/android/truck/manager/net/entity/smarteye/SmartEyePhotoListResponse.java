/*
 * Extends the DataResponse list of SmartEyePhotoEntity with one extra top-level field,
 * currentTime, which is bound beside the inherited fields.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import com.cydalin.android.truck.manager.net.entity.DataResponse;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/**
 * Photo page, with the server time in seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SmartEyePhotoListResponse extends DataResponse<List<SmartEyePhotoEntity>> {

    /**
     * Uses the same unit as SmartEyePhotoEntity's photoTime, so their difference gives a photo's
     * age directly: currentTime 1000 and photoTime 940 give 60 seconds.
     */
    @JsonProperty("currentTime")
    private long mCurrentTime;

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.mCurrentTime = currentTime;
    }
}
