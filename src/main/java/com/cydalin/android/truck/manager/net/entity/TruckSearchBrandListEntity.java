/*
 * Result of a truck brand search: a "list" of items, each giving id, brand, type and model as
 * strings. The outer and nested classes carry the same Jackson annotations. Both therefore read
 * only annotated fields, skip unknown keys and omit nulls when written.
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
public class TruckSearchBrandListEntity {

    /**
     * Null, not empty, when the "list" key is absent.
     */
    @JsonProperty("list")
    private List<TruckSearchBrandItemEntity> mList;

    public List<TruckSearchBrandItemEntity> getList() {
        return mList;
    }

    public void setList(List<TruckSearchBrandItemEntity> list) {
        this.mList = list;
    }

    /**
     * Declared static so Jackson can create items through the implicit no-argument constructor. A
     * non-static inner class would need an enclosing instance and could not be built that way.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class TruckSearchBrandItemEntity {

        /**
         * Kept as a String, so any id format passes through unchanged.
         */
        @JsonProperty("id")
        private String mId;

        @JsonProperty("brand")
        private String mBrand;

        @JsonProperty("type")
        private String mType;

        @JsonProperty("model")
        private String mModel;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public String getBrand() {
            return mBrand;
        }

        public void setBrand(String brand) {
            this.mBrand = brand;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public String getModel() {
            return mModel;
        }

        public void setModel(String model) {
            this.mModel = model;
        }
    }
}
