/*
 * One option row with a name and an enabled flag. It travels as JSON through Jackson, or between
 * Android components as a Parcelable. The parcel form writes the name and then the flag, and the
 * Parcel constructor used by CREATOR reads them back in that same order.
 */
package com.cydalin.android.truck.manager.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One row of an option list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReportOptionEntity implements Parcelable {

    @JsonProperty("optionName")
    private String mOptionName;

    /**
     * Primitive boolean: a missing "enabled" key reads as false, and the flag is always written to
     * JSON.
     */
    @JsonProperty("enabled")
    private boolean mEnabled;

    public static final Creator<ReportOptionEntity> CREATOR = new Creator<ReportOptionEntity>() {
        @Override
        public ReportOptionEntity createFromParcel(Parcel in) {
            return new ReportOptionEntity(in);
        }

        @Override
        public ReportOptionEntity[] newArray(int size) {
            return new ReportOptionEntity[size];
        }
    };

    public ReportOptionEntity() {
    }

    public ReportOptionEntity(String optionName, boolean enabled) {
        this.mOptionName = optionName;
        this.mEnabled = enabled;
    }

    /**
     * The read order must match writeToParcel exactly. A new field has to go in the same position
     * in both methods, or later values are read from the wrong bytes.
     */
    protected ReportOptionEntity(Parcel in) {
        mOptionName = in.readString();
        mEnabled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOptionName);
        // The flag is stored as byte 1 for true and 0 for false. The reading constructor treats
        // any nonzero byte as true.
        dest.writeByte((byte) (mEnabled ? 1 : 0));
    }

    public String getOptionName() {
        return mOptionName;
    }

    public void setOptionName(String optionName) {
        this.mOptionName = optionName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
}
