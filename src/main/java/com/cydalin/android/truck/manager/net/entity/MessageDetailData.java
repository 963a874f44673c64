/*
 * Generic page body that pairs a typed row list with a string check code; T is left open here and
 * fixed by whichever response type nests this class.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/**
 * Page of promotion messages: rows plus the check code of the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageDetailData<T> {

    /**
     * Jackson can build typed rows only when T is known from an enclosing declaration such as
     * MessageDetailResponse; read on its own, this class would return its rows as maps.
     */
    @JsonProperty("list")
    private List<T> mList;

    @JsonProperty("checkCode")
    private String mCheckCode;

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        this.mList = list;
    }

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        this.mCheckCode = checkCode;
    }
}
