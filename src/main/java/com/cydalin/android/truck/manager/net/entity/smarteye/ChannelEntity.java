/*
 * Holds a msgId and channelId pair, and is the element type of each truck's channel list in
 * TruckChannelListResponse.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One channel of a photo request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChannelEntity {

    /**
     * A long, so ids beyond the int range still bind without overflow.
     */
    @JsonProperty("msgId")
    private long mMsgId;

    /**
     * A primitive field, so a missing key leaves 0, and the NON_NULL rule never omits it on write.
     */
    @JsonProperty("channelId")
    private int mChannelId;

    public long getMsgId() {
        return mMsgId;
    }

    /**
     * Setters let app code build entries; Jackson binds through the annotated fields instead.
     */
    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }
}
