/*
 * Reads the keys overdue, billId and billNumber into the prefixed fields. Getters and setters are
 * not scanned for JSON, and keys not listed here are skipped.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload that opens an ETC bill.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BillDetailParamEntity {

    /**
     * Reads as false when the key is absent.
     */
    @JsonProperty("overdue")
    private boolean mOverdue;

    /**
     * billId and billNumber are separate strings. Each is null when the payload omits it and is
     * left out again when written back.
     */
    @JsonProperty("billId")
    private String mBillId;

    @JsonProperty("billNumber")
    private String mBillNumber;

    public boolean isOverdue() {
        return mOverdue;
    }

    public void setOverdue(boolean overdue) {
        this.mOverdue = overdue;
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String billId) {
        this.mBillId = billId;
    }

    public String getBillNumber() {
        return mBillNumber;
    }

    public void setBillNumber(String billNumber) {
        this.mBillNumber = billNumber;
    }
}
