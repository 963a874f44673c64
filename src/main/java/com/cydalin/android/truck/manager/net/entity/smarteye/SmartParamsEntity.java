/*
 * Carries the cab and road image URLs and the photo's coordinates, and can travel both as JSON
 * through the annotated fields and as a Parcel through Parcelable. The constructor that takes a
 * Parcel and writeToParcel must handle the four fields in the same order, or values land in the
 * wrong fields when the object is read back.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Photo handed to the preview screen: cab and road image and where it was taken.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SmartParamsEntity implements Parcelable {

    /**
     * Parcel writeString and readString accept and return null, so an unset URL survives a parcel
     * round trip as null.
     */
    @JsonProperty("cabUrl")
    private String mCabUrl;

    @JsonProperty("roadUrl")
    private String mRoadUrl;

    @JsonProperty("picLat")
    private double mPicLat;

    @JsonProperty("picLng")
    private double mPicLng;

    /**
     * Android requires this static CREATOR field to rebuild instances from a Parcel; removing or
     * renaming it breaks unparceling.
     */
    public static final Creator<SmartParamsEntity> CREATOR = new Creator<SmartParamsEntity>() {
        @Override
        public SmartParamsEntity createFromParcel(Parcel in) {
            return new SmartParamsEntity(in);
        }

        @Override
        public SmartParamsEntity[] newArray(int size) {
            // Returns an array of nulls, which the framework fills.
            return new SmartParamsEntity[size];
        }
    };

    /**
     * The no-argument constructor lets Jackson and app code create an empty instance before the
     * fields are set.
     */
    public SmartParamsEntity() {
    }

    /**
     * Reads strings first, then doubles, matching writeToParcel: cabUrl, roadUrl, picLat, picLng.
     */
    protected SmartParamsEntity(Parcel in) {
        mCabUrl = in.readString();
        mRoadUrl = in.readString();
        mPicLat = in.readDouble();
        mPicLng = in.readDouble();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here defines the parcel layout; any new field must be added at the same position
        // in both methods.
        dest.writeString(mCabUrl);
        dest.writeString(mRoadUrl);
        dest.writeDouble(mPicLat);
        dest.writeDouble(mPicLng);
    }

    public String getCabUrl() {
        return mCabUrl;
    }

    public void setCabUrl(String cabUrl) {
        this.mCabUrl = cabUrl;
    }

    public String getRoadUrl() {
        return mRoadUrl;
    }

    public void setRoadUrl(String roadUrl) {
        this.mRoadUrl = roadUrl;
    }

    public double getPicLat() {
        return mPicLat;
    }

    public void setPicLat(double picLat) {
        this.mPicLat = picLat;
    }

    public double getPicLng() {
        return mPicLng;
    }

    public void setPicLng(double picLng) {
        this.mPicLng = picLng;
    }
}
