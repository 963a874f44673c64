/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the ETC card calls ("truck.etc.*"),
 * the driver calls ("truck.driver.*"), the member card calls ("truck.leaguer.*" but the score center's check) and
 * the single app configuration ("truck.config.getSingleAppConfig").
 */
package backend;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ETC cards per user (etcCards, amounts in cents), drivers (the drivers table; a card number binds to one driver
 * only), WeChat users of the official account (leaguers: follow, and the user a member card is registered to)
 * and app entries by name (appConfigs).
 */
class ServiceCalls extends Calls {

    ServiceCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!method.startsWith("truck.etc.") && !method.startsWith("truck.driver.")
                && !method.startsWith("truck.leaguer.") && !method.equals("truck.config.getSingleAppConfig")) {
            return null;
        }
        if (method.equals("truck.leaguer.checkScoreCenter")) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.etc.getSingleCardTotalCost":
                return cards(userId, p);
            case "truck.driver.saveDriver":
                return saveDriver(userId, p);
            case "truck.leaguer.queryWechatFollow": {
                ObjectNode leaguer = backend.find("leaguers", "unionId", p.get("unionid"));
                return answered(leaguer != null && leaguer.path("follow").getBooleanValue());
            }
            case "truck.leaguer.queryWechatBinding": {
                ObjectNode leaguer = backend.find("leaguers", "unionId", p.get("unionid"));
                return answered(leaguer != null && !TruckBackend.text(leaguer, "userId").isEmpty());
            }
            case "truck.leaguer.register":
                return register(userId, (ObjectNode) backend.mapper.readTree(p.get("leaguerinfo")));
            case "truck.config.getSingleAppConfig": {
                ObjectNode app = backend.find("appConfigs", "name", p.get("name"));
                if (app == null) {
                    return backend.fail(1041, "No such app");
                }
                ObjectNode entity = backend.mapper.createObjectNode();
                entity.put("appName", TruckBackend.text(app, "appName"));
                String url = TruckBackend.text(app, "url");
                entity.put("url", url.startsWith("/") ? backend.site + url : url);
                entity.put("linkType", app.path("linkType").getIntValue());
                return backend.ok(entity);
            }
            default:
                return null;
        }
    }

    /** One page of the user's cards (pageNo from 1), those whose number contains cardnum when it is given. */
    private ObjectNode cards(String userId, Map<String, String> p) {
        int pageNo = Math.max(1, Integer.parseInt(p.get("pageNo")));
        int pageSize = Math.max(1, Integer.parseInt(p.get("pageSize")));
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (ObjectNode card : backend.rows("etcCards", "userId", userId)) {
            if (p.get("cardnum") == null || TruckBackend.text(card, "etcCardNum").contains(p.get("cardnum"))) {
                found.add(card);
            }
        }
        ObjectNode answer = backend.fail(0, "");
        ArrayNode list = answer.putArray("list");
        for (ObjectNode card : TruckBackend.page(found, pageNo, pageSize)) {
            ObjectNode entity = list.addObject();
            for (String field : new String[] {"carNum", "etcCardNum", "amount", "etcStatus"}) {
                entity.put(field, card.get(field));
            }
        }
        return answer;
    }

    private ObjectNode saveDriver(String userId, Map<String, String> p) throws IOException {
        String name = p.get("name") == null ? "" : p.get("name").trim();
        String phone = p.get("phone") == null ? "" : p.get("phone");
        String card = p.get("card") == null ? "" : p.get("card");
        if (name.isEmpty()) {
            return backend.fail(1, "The driver's name is needed");
        }
        ObjectNode driver = null;
        if (p.get("driverid") != null && !p.get("driverid").isEmpty()) {
            driver = backend.find("drivers", "driverId", p.get("driverid"));
            if (driver == null || !TruckBackend.text(driver, "userId").equals(userId)) {
                return backend.fail(2, "No such driver");
            }
        }
        List<ObjectNode> drivers = backend.rows("drivers", null, null);
        for (ObjectNode other : drivers) {
            if (other != driver && !phone.isEmpty() && TruckBackend.text(other, "userId").equals(userId)
                    && phone.equals(TruckBackend.text(other, "phoneNum"))) {
                return backend.fail(3, "Another driver has this phone number");
            }
        }
        boolean cardBind = true;
        for (ObjectNode other : drivers) {
            cardBind &= card.isEmpty() || other == driver || !card.equals(TruckBackend.text(other, "card"));
        }
        if (driver == null) {
            driver = ((ArrayNode) backend.data.get("drivers")).addObject();
            driver.put("driverId", "D" + (9000 + drivers.size() + 1));
            driver.put("userId", userId);
            driver.put("truckId", "");
        }
        driver.put("driverName", name);
        driver.put("phoneNum", phone);
        driver.put("card", cardBind ? card : TruckBackend.text(driver, "card"));
        backend.save();
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("driverId", TruckBackend.text(driver, "driverId"));
        entity.put("cardBind", cardBind);
        return backend.ok(entity);
    }

    /** A member card for the WeChat user, who must follow the official account and have none yet. */
    private ObjectNode register(String userId, ObjectNode form) throws IOException {
        ObjectNode leaguer = backend.find("leaguers", "unionId", TruckBackend.text(form, "unionId"));
        if (leaguer == null || !leaguer.path("follow").getBooleanValue()) {
            return backend.fail(1, "Please follow the WeChat account first");
        }
        if (!TruckBackend.text(leaguer, "userId").isEmpty()) {
            return backend.fail(2, "This WeChat account is already bound");
        }
        if (!TruckBackend.text(form, "phoneNum").matches("1\\d{10}") || TruckBackend.text(form, "name").isEmpty()) {
            return backend.fail(3, "Check the name and the phone number");
        }
        leaguer.put("userId", userId);
        for (String field : new String[] {"name", "phoneNum", "birthday"}) {
            leaguer.put(field, TruckBackend.text(form, field));
        }
        leaguer.put("sex", form.path("sex").getIntValue());
        backend.save();
        return answered(true);
    }

    /** A served yes/no query: code 0, the answer in "success". */
    private ObjectNode answered(boolean yes) {
        ObjectNode answer = backend.ok(null);
        answer.put("success", yes);
        return answer;
    }
}
