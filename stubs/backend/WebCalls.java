/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the plain pages of the site that the app's
 * web screens open, and the call their bridge makes that no other area answers ("truck.setting.getNoticeSetting").
 */
package backend;

import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/** The web screens' pages (shop, FAQ, guide, monitor alerts, fleet) and the default notice settings. */
class WebCalls extends Calls {

    /** path, title, what the page is. */
    private static final String[][] PAGES = {
            {"/h5/mall.html", "Shop", "Tracking devices and service plans for your trucks."},
            {"/h5/faq.html", "Frequently asked questions", "Answers to the questions fleet owners ask most."},
            {"/h5/guide.html", "User guide", "How to follow trucks, read notifications and manage drivers."},
            {"/h5/message_monitor.html", "Monitor alerts", "The safety monitor's alerts, by driver."},
    };

    /** The page's outcome line, which the app's answers to the bridge calls fill. */
    private static final String OUTCOME = "<p id='outcome'></p><script>function show(text) {"
            + " document.getElementById('outcome').textContent = text; }</script>";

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
                                new String[] {"driverId", "driverName", "phoneNum"}, "driverName")
                        : path.endsWith("mall.html") ? unpaidOrders(query.get("token")) : "")
                        + "</body></html>";
            }
        }
        if ("/h5/teams.html".equals(path)) {
            return "<html><head><meta charset=\"utf-8\"><title>Fleet</title></head><body><h1>Fleet</h1>" + OUTCOME
                    + "<script>function truckSaved(item) { show(JSON.parse(item).backType == 0 ? 'Truck info saved'"
                    + " : 'Truck info not saved'); }</script>"
                    + backend.links(query.get("token"), "trucks", truck -> TruckBackend.text(truck, "truckId"),
                            "native.startTruckInfo(this.dataset.params, \"truckSaved\")", "carNum")
                    + "</body></html>";
        }
        return null;
    }

    /** The shop's unpaid orders of the page's user, each paid at the app's check stand (native.pay). */
    private String unpaidOrders(String token) {
        return OUTCOME + "<script>function payDone(paid) { show(paid ? 'Paid' : 'Not paid'); }"
                + " function payCancelled() { show('Payment cancelled'); }"
                + " function payFailed(error) { show('Payment failed'); }</script>"
                + backend.links(token, "payOrders", order -> {
                    if (!"UNPAY".equals(TruckBackend.text(order, "payStatus"))) {
                        return null;
                    }
                    ObjectNode pay = backend.mapper.createObjectNode();
                    pay.put("token", token);
                    pay.put("tradingNum", TruckBackend.text(order, "translateId"));
                    pay.put("sum", order.path("money").asLong());
                    ObjectNode callback = pay.putObject("callback");
                    callback.put("payComplete", "payDone");
                    callback.put("payCancel", "payCancelled");
                    callback.put("exception", "payFailed");
                    return pay.toString();
                }, "native.pay(this.dataset.params)", "title");
    }
}
