/*
 * Wraps the "list" array of a city-list payload, each entry carrying one area code. Jackson fills
 * only the annotated private field, since getter and setter detection is switched off, and it
 * skips any other keys.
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
public class TrafficBlackListCityEntity {

    /**
     * A missing "list" key leaves this null rather than empty, so a caller must check it before
     * iterating.
     */
    @JsonProperty("list")
    private List<TrafficCityEntity> mList;

    public List<TrafficCityEntity> getList() {
        return mList;
    }

    public void setList(List<TrafficCityEntity> list) {
        this.mList = list;
    }
}
