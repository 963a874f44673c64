/*
 * Generic reply wrapper that binds the JSON array under "list" into a List of E on top of
 * BaseResponse; concrete subclasses name E so Jackson can build typed elements.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/**
 * A reply whose rows are under "list".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ListResponse<E> extends BaseResponse {

    /**
     * Null when the key is absent and empty when the array is empty; callers must tell these two
     * cases apart.
     */
    @JsonProperty("list")
    private List<E> mList;

    public List<E> getList() {
        return mList;
    }

    public void setList(List<E> list) {
        this.mList = list;
    }
}
