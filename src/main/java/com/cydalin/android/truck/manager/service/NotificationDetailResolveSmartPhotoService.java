package com.cydalin.android.truck.manager.service;

import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.net.entity.EventPhotoUrlEntity;
import com.cydalin.android.truck.manager.utils.AccountUtils;

/**
 * Bound by the truck notification screen: finds the smart-eye photos stored for a notice.
 */
public class NotificationDetailResolveSmartPhotoService extends BaseService {

    public interface OnPhotoResolvedListener {
        /** photo is null when none is stored for the notice. */
        void onPhotoResolved(String noticeId, EventPhotoUrlEntity photo);
    }

    /**
     * Reads the notice's photos in the background; the listener gets them on the main thread.
     */
    public void resolvePhoto(final String truckId, final String noticeId,
                             final OnPhotoResolvedListener listener) {
        final String userId = AccountUtils.getUserId(this);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final EventPhotoUrlEntity photo = OrmDBUtils.getEventPhoto(
                        NotificationDetailResolveSmartPhotoService.this, userId, truckId, noticeId);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPhotoResolved(noticeId, photo);
                    }
                });
            }
        });
    }
}
