package com.cydalin.android.truck.manager.service;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.IBinder;

import com.cydalin.android.truck.manager.utils.LogUtils;

import java.io.IOException;

/**
 * Bound by the plugin web page for its NFC calls: holds the data the page asks to write to the
 * next card, and writes it when that card is tapped.
 */
public class NfcResolveService extends BaseService {

    private static final String TAG = "NfcResolveService";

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

    /**
     * A card was tapped: the kept data, if any, is written to it as a text record, off the main thread.
     */
    public void resolve(final Tag tag) {
        final String data = pendingData;
        pendingData = null;
        final Ndef ndef = data == null ? null : Ndef.get(tag);
        if (ndef == null) {
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ndef.connect();
                    ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord(null, data)));
                } catch (IOException | FormatException e) {
                    LogUtils.error(TAG, e);
                } finally {
                    try {
                        ndef.close();
                    } catch (IOException e) {
                        LogUtils.error(TAG, e);
                    }
                }
            }
        });
    }
}
