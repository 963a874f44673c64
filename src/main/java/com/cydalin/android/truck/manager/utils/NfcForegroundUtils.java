/*
 * Turns NFC foreground dispatch on for one activity and off again, keeping a weak reference to
 * that activity between the calls so that disable needs no argument. On a device with no NFC
 * adapter, enable returns without doing anything. Otherwise each tag is delivered as a new intent
 * to the same activity class with FLAG_ACTIVITY_SINGLE_TOP. Calls are expected in pairs: enable,
 * then disable.
 */
package com.cydalin.android.truck.manager.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import java.lang.ref.WeakReference;

/**
 * NFC foreground dispatch for the page that reads cards: while enabled, a tapped tag is sent to
 * that activity (onNewIntent) instead of other apps.
 */
public final class NfcForegroundUtils {

    /**
     * Weak, so the activity can still be collected if disable is never called.
     */
    private static WeakReference<Activity> sActivity;

    private NfcForegroundUtils() {
    }

    public static void enable(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_MUTABLE);
        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        sActivity = new WeakReference<Activity>(activity);
    }

    public static void disable() {
        Activity activity = sActivity == null ? null : sActivity.get();
        // Cleared before the checks, so a second disable does nothing.
        sActivity = null;
        if (activity == null) {
            return;
        }
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }
}
