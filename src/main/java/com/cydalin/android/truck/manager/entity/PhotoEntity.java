/*
 * One photo as a channel number and an image URL, bound from the JSON keys "channel" and "url" and
 * listed inside NoticePhotoCallBackEntity. Unknown keys are ignored, and a null url is omitted on
 * output.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoEntity {

    /**
     * Being a primitive int, channel reads as 0 when the key is absent and is always written.
     */
    @JsonProperty("channel")
    private int mChannel;

    @JsonProperty("url")
    private String mUrl;

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        this.mChannel = channel;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
