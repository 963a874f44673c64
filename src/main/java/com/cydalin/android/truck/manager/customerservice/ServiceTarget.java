package com.cydalin.android.truck.manager.customerservice;

/**
 * What the question is about (e.g. a product), shown to the service agent.
 */
public class ServiceTarget {
    private String title;
    private String detail;
    private String extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
