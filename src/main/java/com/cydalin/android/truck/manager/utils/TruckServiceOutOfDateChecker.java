/*
 * Asks TruckApi about service expiry for a list of truck uuids and passes the answer to an
 * OutOfDateCallback. It also offers a predicate for remaining days. The request callback maps a
 * server reply to onSuccess and a transport failure to onError.
 */
package com.cydalin.android.truck.manager.utils;

import android.content.Context;

import com.cydalin.android.truck.manager.net.entity.TruckServiceOutOfDateEntity;
import com.cydalin.android.truck.manager.net.entity.TruckServiceOutOfDateResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;

import java.util.List;

/**
 * utils to check whether the service is out of date
 */
public final class TruckServiceOutOfDateChecker {

    private TruckServiceOutOfDateChecker() {
    }

    /**
     * onSuccess receives null when the response is missing or not marked successful. Callers must
     * tell that null apart from an empty list.
     */
    public interface OutOfDateCallback {
        void onSuccess(List<TruckServiceOutOfDateEntity> entities);

        void onError(int code);
    }

    /**
     * callback may be null; each branch checks it before use, so results are then discarded.
     */
    public static void checkOutOfDate(Context context,
                                      List<String> uuids,
                                      boolean showToast,
                                      final OutOfDateCallback callback) {
        TruckApi
                .checkServiceOutOfDate(context, uuids,
                        new ApiCallbacks.ResponseCallback<TruckServiceOutOfDateResponse>() {
                            @Override
                            public void onSuccess(int requestTag,
                                          TruckServiceOutOfDateResponse response) {
                                if (response != null && response.isSuccess()) {
                                    List<TruckServiceOutOfDateEntity> entities = response.getData();
                                    if (callback != null)
                                        callback.onSuccess(entities);
                                } else {
                                    if (callback != null)
                                        callback.onSuccess(null);
                                }
                            }

                            @Override
                            public void onFailure(int requestTag, Throwable error) {
                                // onError gets the request tag as its code, and the Throwable is
                                // not forwarded.
                                if (callback != null)
                                    callback.onError(requestTag);
                            }
                        });
    }

    public static void notifyDaysRemaining(int earliestDays) {
    }

    /**
     * Zero or negative days count as expired: 0 gives true, 1 gives false and −3 gives true.
     */
    public static boolean isExpired(int remainingDays) {
        return remainingDays <= 0;
    }
}
