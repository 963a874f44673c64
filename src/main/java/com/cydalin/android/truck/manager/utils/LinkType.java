/*
 * Enumerates link kinds, each holding a lowercase string that toString returns. SCHEME_SEPARATOR
 * is the text placed between a scheme and the rest of a link.
 */
package com.cydalin.android.truck.manager.utils;

public enum LinkType {
    OIL_CARD("oilcard"), ETC("etc"), GPS("gps"), FLEET("fleet"), WEBANK("webank"), SCORE("score"),
    REPORT("report"), VIOLATION("violation"), ALI_PAYS("alipays"), HTTP("http"), HTTPS("https"), MALL("mall"),
    SMART_EYE("smarteye"), HELP("help"), CALL("call"), POINT_SEARCH("point_search"),MAINTAIN("maintain"),RESERVATION("reservation");

    public static final String SCHEME_SEPARATOR = "://";
    private String value;

    private LinkType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
