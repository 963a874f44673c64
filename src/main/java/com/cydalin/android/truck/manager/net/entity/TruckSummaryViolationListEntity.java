/*
 * Wraps the "list" array of TruckSummaryViolationEntity items. Only the annotated field is mapped,
 * and other keys are skipped.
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
public class TruckSummaryViolationListEntity {

    /**
     * A missing "list" key leaves this null rather than an empty list.
     */
    @JsonProperty("list")
    private List<TruckSummaryViolationEntity> mList;

    public List<TruckSummaryViolationEntity> getList() {
        return mList;
    }

    public void setList(List<TruckSummaryViolationEntity> list) {
        this.mList = list;
    }
}
