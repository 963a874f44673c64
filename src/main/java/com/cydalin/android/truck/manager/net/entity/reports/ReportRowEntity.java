package com.cydalin.android.truck.manager.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One row or total of a mileage and oil report: a driver or truck (id, name), or a period (date, the period's
 * first second); mileage in km, oil in litres, avgOil in litres per 100 km, count of trips or days.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ReportRowEntity {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("date")
    private long mDate;

    @JsonProperty("mileage")
    private double mMileage;

    @JsonProperty("oil")
    private double mOil;

    @JsonProperty("avgOil")
    private double mAvgOil;

    @JsonProperty("count")
    private int mCount;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public long getDate() {
        return mDate;
    }

    public double getMileage() {
        return mMileage;
    }

    public double getOil() {
        return mOil;
    }

    public double getAvgOil() {
        return mAvgOil;
    }

    public int getCount() {
        return mCount;
    }
}
