/*
 * Two image requests share one pattern, and both send the login token. Each turns its int group
 * type into the "type" form field and posts it to its own method. The answer is mapped to the
 * image response class or the advertisement response class.
 */
package com.cydalin.android.truck.manager.net.report;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.AdvertisementResponse;
import com.cydalin.android.truck.manager.net.entity.CustomImageResponse;
import com.network.http.client.request.core.RequestHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Image configuration requests under "truck.image.": the images of one app group (banner,
 * violation page, splash) and the advertisements of one group.
 */
public final class ImageRequest extends ApiCallbacks {

    static final String imagePrefix = "truck.image.";
    static final String getAppImageMethod = imagePrefix + "getAppImage";
    static final String getAdvertisementsMethod = imagePrefix + "getAdvertisements";

    private ImageRequest() {
    }

    public static RequestHandle requestAppImage(Context context, int type, ResponseCallback<CustomImageResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf writes the int in decimal, so type 3 is sent as type=3. No range check is
        // made here, so any int is sent as given.
        params.put("type", String.valueOf(type));
        return sendRequest(context, buildUrl(getAppImageMethod, context), params, CustomImageResponse.class, callback, true);
    }

    public static RequestHandle requestAdvertisements(Context context, int type, ResponseCallback<AdvertisementResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // This builds the same single field as requestAppImage, so the two methods differ only in
        // the method name and the response class.
        return sendRequest(context, buildUrl(getAdvertisementsMethod, context), params, AdvertisementResponse.class, callback, true);
    }
}
