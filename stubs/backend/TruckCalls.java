/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the truck calls ("truck.truck.*").
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The user's trucks: list, detail, follow, alias, and each truck's edition, devices and service term. */
class TruckCalls extends Calls {

    private static final String[] TRUCK_FIELDS =
            {"truckId", "carNum", "aliasName", "driverName", "phoneNum", "followStatus", "noticeSilence"};

    TruckCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!method.startsWith("truck.truck.")) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.truck.getTruckList": {
                ArrayNode list = backend.mapper.createArrayNode();
                for (ObjectNode truck : backend.rows("trucks", "userId", userId)) {
                    list.add(entity(truck));
                }
                return backend.ok(list);
            }
            case "truck.truck.getProductType":
            case "truck.truck.checkServiceOutOfDate": {
                ArrayNode list = backend.mapper.createArrayNode();
                for (JsonNode id : backend.mapper.readTree(p.get("truckids"))) {
                    ObjectNode truck = owned("trucks", "truckId", id.asText(), userId);
                    if (truck != null) {
                        list.add(method.endsWith("getProductType") ? edition(truck) : term(truck));
                    }
                }
                return backend.ok(list);
            }
            default:
                break;
        }
        ObjectNode truck = owned("trucks", "truckId", p.get("truckid"), userId);
        if (truck == null) {
            return backend.fail(2, "No such truck");
        }
        switch (method) {
            case "truck.truck.getTruckDetail":
                return backend.ok(entity(truck));
            case "truck.truck.updateFollow":
                truck.put("followStatus", "1".equals(p.get("isfollow")) ? 1 : 0);
                backend.save();
                return done();
            case "truck.truck.updateAlias":
                truck.put("aliasName", p.get("alias") == null ? "" : p.get("alias").trim());
                backend.save();
                return done();
            case "truck.truck.getDeviceInfo": {
                ObjectNode device = backend.mapper.createObjectNode();
                device.put("truckId", TruckBackend.text(truck, "truckId"));
                device.put("hasCanBus", service(truck).path("hasCanBus").getBooleanValue());
                device.put("hasSmartEye", service(truck).path("hasSmartEye").getBooleanValue());
                ArrayNode list = backend.mapper.createArrayNode();
                list.add(device);
                return backend.ok(list);
            }
            default:
                return null;
        }
    }

    private ObjectNode entity(ObjectNode truck) {
        ObjectNode entity = backend.mapper.createObjectNode();
        for (String field : TRUCK_FIELDS) {
            entity.put(field, truck.get(field));
        }
        return entity;
    }

    /** The truck's row in truckServices: its edition, trial, devices and service end date. */
    private JsonNode service(ObjectNode truck) {
        ObjectNode row = backend.find("truckServices", "truckId", TruckBackend.text(truck, "truckId"));
        return row == null ? backend.mapper.createObjectNode() : row;
    }

    private ObjectNode edition(ObjectNode truck) {
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("truckId", TruckBackend.text(truck, "truckId"));
        entity.put("professionalEdition", service(truck).path("professionalEdition").getBooleanValue());
        entity.put("trailCountDown", service(truck).path("trailCountDown").getIntValue());
        return entity;
    }

    /** Days left of the truck's service, counted from today to its end date (0 or less: expired). */
    private ObjectNode term(ObjectNode truck) throws IOException {
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("truckId", TruckBackend.text(truck, "truckId"));
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd").parse(TruckBackend.text(service(truck), "serviceEnd"));
            entity.put("days", (int) TimeUnit.MILLISECONDS.toDays(end.getTime() - System.currentTimeMillis()) + 1);
        } catch (ParseException e) {
            entity.put("days", 0);
        }
        return entity;
    }
}
