package com.cydalin.android.truck.manager.service;

import android.content.Intent;
import android.os.IBinder;

/**
 * Bound by the plugin web page for its NFC calls: holds the data the page asks to write to the
 * next card.
 */
public class NfcResolveService extends BaseService {

    public class LocalBinder extends BaseService.LocalBinder {
        @Override
        public NfcResolveService getService() {
            return NfcResolveService.this;
        }
    }

    private String pendingData;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * Keeps the page's data for the next card; a later call replaces it.
     */
    public void writeData(String data) {
        pendingData = data;
    }
}
