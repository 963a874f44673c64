/*
 * Response that lists NotificationSummaryEntity items through ListResponse and adds one string
 * field, checkCode, read from the same JSON object as the list. Unknown keys are ignored.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Notification summaries per truck, with the check code of this read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationSummaryListResponse extends ListResponse<NotificationSummaryEntity> {

    /**
     * Null when the reply has no checkCode key. A null value is left out when the object is
     * written back to JSON.
     */
    @JsonProperty("checkCode")
    private String mCheckCode;

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }
}
