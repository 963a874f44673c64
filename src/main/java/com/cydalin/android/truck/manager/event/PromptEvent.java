package com.cydalin.android.truck.manager.event;

/**
 * Text entered in a web page's prompt dialog.
 */
public class PromptEvent {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
