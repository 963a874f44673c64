/*
 * Message center body that combines a check code string, a list of per-type summaries and a list
 * of promotion messages that reuse MessageDetailEntity.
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
public class MessageSummaryTotalEntity {

    /**
     * Same key as in MessageDetailData; kept as the raw string and neither compared nor checked in
     * this class.
     */
    @JsonProperty("checkCode")
    private String mCheckCode;

    /**
     * The element types come from the declared List types, so each array entry becomes a typed
     * object; a missing array leaves the list null.
     */
    @JsonProperty("summary")
    private List<MessageSummaryEntity> mSummary;

    /**
     * Promotion rows share MessageDetailEntity with the message detail pages, so a change to that
     * class affects both.
     */
    @JsonProperty("promotion")
    private List<MessageDetailEntity> mPromotion;

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }

    public List<MessageSummaryEntity> getSummary() {
        return mSummary;
    }

    public void setSummary(List<MessageSummaryEntity> summary) {
        this.mSummary = summary;
    }

    public List<MessageDetailEntity> getPromotion() {
        return mPromotion;
    }

    public void setPromotion(List<MessageDetailEntity> promotion) {
        this.mPromotion = promotion;
    }
}
