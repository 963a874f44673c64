/*
 * Wraps a list of PhotoEntity items under the JSON key "photos", so a photo list can be passed as
 * one object. Only the annotated field takes part in mapping, and unknown keys are skipped.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NoticePhotoCallBackEntity {

    /**
     * A null list drops the "photos" key from the written JSON, while an empty list is written as
     * [].
     */
    @JsonProperty("photos")
    private List<PhotoEntity> mPhotos;

    public List<PhotoEntity> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(List<PhotoEntity> photos) {
        this.mPhotos = photos;
    }
}
