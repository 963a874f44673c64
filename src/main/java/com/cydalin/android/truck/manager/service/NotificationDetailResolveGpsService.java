package com.cydalin.android.truck.manager.service;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bound by the truck notification screen: turns a notice's coordinates into a street address.
 * Answers are kept for the life of the service, so each place is looked up once.
 */
public class NotificationDetailResolveGpsService extends BaseService {

    public interface OnAddressResolvedListener {
        /** address is null when the place has no address. */
        void onAddressResolved(String key, String address);
    }

    private final Map<String, String> addresses = new HashMap<String, String>();

    /** Returned by lookUp when the lookup itself failed, so the place is tried again later. */
    private static final String LOOKUP_FAILED = new String();

    /**
     * Looks up the address of latitude/longitude in the background; the listener gets it on the
     * main thread with the caller's key.
     */
    public void resolveAddress(final String key, final double latitude, final double longitude,
                               final OnAddressResolvedListener listener) {
        final String place = latitude + "," + longitude;
        if (addresses.containsKey(place)) {
            listener.onAddressResolved(key, addresses.get(place));
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final String address = lookUp(latitude, longitude);
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (address != LOOKUP_FAILED) {
                            addresses.put(place, address);
                        }
                        listener.onAddressResolved(key, address == LOOKUP_FAILED ? null : address);
                    }
                });
            }
        });
    }

    private String lookUp(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> results = new Geocoder(this, Locale.CHINA).getFromLocation(latitude, longitude, 1);
            if (results == null || results.isEmpty()) {
                return null;
            }
            Address address = results.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (!TextUtils.isEmpty(address.getAddressLine(i))) {
                    text.append(address.getAddressLine(i));
                }
            }
            return text.length() > 0 ? text.toString() : null;
        } catch (Exception e) {
            return LOOKUP_FAILED;
        }
    }
}
