package com.cydalin.android.truck.manager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydalin.android.truck.manager.event.IconConfigChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * Started by the main screen when the notice icons are missing, with "flag_resource_update" = 1.
 * It tells the screens to read the stored icon configuration again (IconConfigChangedEvent type
 * 1); the icons fill in as NotificationIcon and MessageCenterIcon load them.
 */
public class ResourceConfigService extends Service {

    public static final String EXTRA_FLAG = "flag_resource_update";
    public static final int FLAG_RESOURCE_UPDATE = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra(EXTRA_FLAG, 0) == FLAG_RESOURCE_UPDATE) {
            IconConfigChangedEvent event = new IconConfigChangedEvent();
            event.setType(FLAG_RESOURCE_UPDATE);
            EventBus.getDefault().post(event);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
