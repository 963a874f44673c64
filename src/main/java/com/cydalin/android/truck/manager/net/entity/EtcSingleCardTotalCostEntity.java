/*
 * One row of a list reply that pairs a vehicle number and a card number with an amount and a
 * status code; Jackson fills the four fields straight from their JSON keys, bypassing the
 * accessors.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcSingleCardTotalCostEntity {

    @JsonProperty("carNum")
    private String mCarNum;

    @JsonProperty("etcCardNum")
    private String mEtcCardNum;

    /**
     * Held as a long with no scaling applied here; a missing key leaves 0, which cannot be told
     * apart from a real zero amount.
     */
    @JsonProperty("amount")
    private long mAmount;

    /**
     * Raw status code passed through unchanged; this class interprets none of its values.
     */
    @JsonProperty("etcStatus")
    private int mEtcStatus;

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    public String getEtcCardNum() {
        return mEtcCardNum;
    }

    public void setEtcCardNum(String etcCardNum) {
        this.mEtcCardNum = etcCardNum;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    public int getEtcStatus() {
        return mEtcStatus;
    }

    public void setEtcStatus(int etcStatus) {
        this.mEtcStatus = etcStatus;
    }
}
