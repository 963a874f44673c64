package com.cydalin.android.truck.manager.event;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A web page asks to scan a QR code; the result goes to callback.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanEvent {
    private String callback;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
