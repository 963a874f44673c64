/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the plain pages of the site that the app's
 * web screens open, and the call their bridge makes that no other area answers ("truck.setting.getNoticeSetting").
 */
package backend;

import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/** The web screens' pages (shop, FAQ, guide, monitor alerts) and the default notice settings. */
class WebCalls extends Calls {

    /** path, title, what the page is. */
    private static final String[][] PAGES = {
            {"/h5/mall.html", "Shop", "Tracking devices and service plans for your trucks."},
            {"/h5/faq.html", "Frequently asked questions", "Answers to the questions fleet owners ask most."},
            {"/h5/guide.html", "User guide", "How to follow trucks, read notifications and manage drivers."},
            {"/h5/message_monitor.html", "Monitor alerts", "The safety monitor's alerts, by driver."},
    };

    WebCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!"truck.setting.getNoticeSetting".equals(method)) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        // the default notice settings (the app sends is_default=1), as the XML the settings page reads
        StringBuilder xml = new StringBuilder("<settings>");
        for (ObjectNode row : backend.rows("noticeDefaults", null, null)) {
            xml.append("<notice type=\"").append(row.path("type").getIntValue())
                    .append("\" name=\"").append(TruckBackend.text(row, "name").replace("'", "&#39;"))
                    .append("\" enabled=\"").append(row.path("enabled").getBooleanValue() ? 1 : 0).append("\"/>");
        }
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("default", xml.append("</settings>").toString());
        return backend.ok(entity);
    }

    @Override
    String page(String path, Map<String, String> query) {
        for (String[] page : PAGES) {
            if (page[0].equals(path)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + page[1] + "</title>"
                        + "<script>function setWebViewFlag() {}</script></head>"
                        + "<body><h1>" + page[1] + "</h1><p>" + page[2] + "</p>" + (path.endsWith("message_monitor.html")
                        ? backend.nativeLinks(query.get("token"), "drivers", "driverNotice",
                                new String[] {"driverId", "driverName", "phoneNum"}, "driverName") : "")
                        + "</body></html>";
            }
        }
        return null;
    }
}
