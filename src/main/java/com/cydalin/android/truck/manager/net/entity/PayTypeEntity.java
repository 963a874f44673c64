/*
 * Holds one pay option read from JSON: an integer type, an amount and a flag saying whether an
 * order may be created. All three fields are primitives, so none is ever omitted on write.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayTypeEntity {

    @JsonProperty("type")
    private int mType;

    /**
     * Read into a long. An absent key leaves 0, which looks the same as an amount of zero.
     */
    @JsonProperty("amount")
    private long mAmount;

    /**
     * Stays false when the key is missing, so an omitted flag reads the same as an explicit false.
     */
    @JsonProperty("canCreateOrder")
    private boolean mCanCreateOrder;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getAmount() {
        return mAmount;
    }

    public void setAmount(long amount) {
        this.mAmount = amount;
    }

    public boolean isCanCreateOrder() {
        return mCanCreateOrder;
    }

    public void setCanCreateOrder(boolean canCreateOrder) {
        this.mCanCreateOrder = canCreateOrder;
    }
}
