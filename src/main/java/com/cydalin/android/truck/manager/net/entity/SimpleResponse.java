package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Plain reply. The optional "success" flag tells an answered yes/no query apart from the code
 * that says the request was served; without it, code 0 counts as success.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SimpleResponse extends DataResponse<SimpleResultEntity> {

    @JsonProperty("success")
    private Boolean mSuccess;

    @Override
    public boolean isSuccess() {
        return mSuccess != null ? mSuccess : super.isSuccess();
    }
}
