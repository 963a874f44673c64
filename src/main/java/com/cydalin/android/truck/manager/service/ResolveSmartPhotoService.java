package com.cydalin.android.truck.manager.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The started service of the smart-eye photo lookups; the truck notification screen stops it when
 * it closes. Started without work it stops at once.
 */
public class ResolveSmartPhotoService extends BaseService {

    public static void stop(Context context) {
        context.stopService(new Intent(context, ResolveSmartPhotoService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
