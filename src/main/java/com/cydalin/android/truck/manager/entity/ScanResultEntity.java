/*
 * Builds the JSON a page receives after a scan: an int "code" and an optional nested "result"
 * object whose "data" holds a string. Output drops null fields, so leaving result unset yields
 * just the code. The code itself, a primitive int, is always written.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Scan result handed to the page: code 0 with result, 2 cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ScanResultEntity {

    @JsonProperty("code")
    private int mCode;

    @JsonProperty("result")
    private ResultEntity mResult;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public ResultEntity getResult() {
        return mResult;
    }

    public void setResult(ResultEntity result) {
        this.mResult = result;
    }

    /**
     * Nested object written under "result". A null data string is omitted, so if result is set but
     * data is not, an empty object {} is written.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class ResultEntity {

        @JsonProperty("data")
        private String mData;

        public String getData() {
            return mData;
        }

        public void setData(String data) {
            this.mData = data;
        }
    }
}
