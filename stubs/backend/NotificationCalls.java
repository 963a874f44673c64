/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the notifications of a truck or a driver
 * ("truck.notification.getNotice/doRead/doReadByDriver/setSilent"), a truck's mileage and oil between two times
 * ("truck.truck.getMileage/getOilConsumption", summed from dailyStats) and the display options
 * ("truck.setting.get/setAliasnameOption", "get/setMapAggregation", kept per user in displaySettings).
 */
package backend;

import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Notices of a truck or driver, paged and marked read; mileage and oil; alias and map-grouping options. */
class NotificationCalls extends Calls {

    private static final List<String> METHODS = Arrays.asList("truck.notification.getNotice",
            "truck.notification.doRead", "truck.notification.doReadByDriver", "truck.notification.setSilent",
            "truck.truck.getMileage", "truck.truck.getOilConsumption",
            "truck.setting.getAliasnameOption", "truck.setting.setAliasnameOption",
            "truck.setting.getMapAggregation", "truck.setting.setMapAggregation");

    NotificationCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!METHODS.contains(method)) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.notification.getNotice":
                return notices(p, userId);
            case "truck.notification.doRead":
            case "truck.notification.doReadByDriver": {
                boolean byDriver = method.endsWith("ByDriver");
                String field = byDriver ? "driverId" : "truckId";
                String id = p.get(byDriver ? "driverid" : "truckid");
                if (owned(byDriver ? "drivers" : "trucks", field, id, userId) == null) {
                    return backend.fail(2, byDriver ? "No such driver" : "No such truck");
                }
                for (ObjectNode notice : backend.rows("notices", field, id)) {
                    if (TruckBackend.text(notice, "userId").equals(userId)) {
                        notice.put("read", true);
                    }
                }
                backend.save();
                return done();
            }
            case "truck.setting.getAliasnameOption":
            case "truck.setting.getMapAggregation": {
                boolean alias = method.endsWith("AliasnameOption");
                ObjectNode entity = backend.mapper.createObjectNode();
                entity.put(alias ? "option" : "result",
                        settings(userId).path(alias ? "aliasnameOption" : "mapAggregation").getIntValue());
                return backend.ok(entity);
            }
            case "truck.setting.setAliasnameOption":
            case "truck.setting.setMapAggregation": {
                boolean alias = method.endsWith("AliasnameOption");
                String value = p.get(alias ? "aliasname_option" : "type");
                if (!"0".equals(value) && !"1".equals(value) && !"2".equals(value)) {
                    return backend.fail(3, "Unknown option " + value);
                }
                settings(userId).put(alias ? "aliasnameOption" : "mapAggregation", Integer.parseInt(value));
                backend.save();
                return done();
            }
            default:
                break;
        }
        ObjectNode truck = owned("trucks", "truckId", p.get("truckid"), userId);
        if (truck == null) {
            return backend.fail(2, "No such truck");
        }
        if (method.equals("truck.notification.setSilent")) {
            truck.put("noticeSilence", "1".equals(p.get("issilent")) ? 1 : 0);
            backend.save();
            return done();
        }
        return stats(truck, p, method.endsWith("getMileage"));
    }

    /**
     * One page of a truck's notices (pageSize; newer than maxid, else older than starttime in ms, else the newest;
     * rows under "list") or of a driver's (limit; the newest up to and with startid, or older than endid; rows
     * under "data"), newest first.
     */
    private ObjectNode notices(Map<String, String> p, String userId) {
        boolean byDriver = p.get("driverid") != null;
        String field = byDriver ? "driverId" : "truckId";
        String id = p.get(byDriver ? "driverid" : "truckid");
        if (owned(byDriver ? "drivers" : "trucks", field, id, userId) == null) {
            return backend.fail(2, byDriver ? "No such driver" : "No such truck");
        }
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        for (ObjectNode notice : backend.rows("notices", field, id)) {
            if (TruckBackend.text(notice, "userId").equals(userId)) {
                all.add(notice);
            }
        }
        Collections.sort(all, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(number(b), number(a));
            }
        });
        int size = Integer.parseInt(p.containsKey("pageSize") ? p.get("pageSize") : p.containsKey("limit") ? p.get("limit") : "10");
        int from = 0;
        int to = all.size();
        if (p.get(byDriver ? "startid" : "maxid") != null) {
            // the newest ones, down to the given notice (with it for a driver's page)
            int at = indexOf(all, p.get(byDriver ? "startid" : "maxid"));
            to = at < 0 ? to : byDriver ? at + 1 : at;
        } else if (byDriver && p.get("endid") != null) {
            from = indexOf(all, p.get("endid")) + 1;
        } else if (p.get("starttime") != null) {
            long before = Long.parseLong(p.get("starttime"));
            while (from < all.size() && all.get(from).path("startTimeStamp").getLongValue() * 1000 >= before) {
                from++;
            }
        }
        ArrayNode list = backend.mapper.createArrayNode();
        for (ObjectNode notice : all.subList(Math.min(from, to), Math.min(to, from + size))) {
            list.add(entity(notice));
        }
        if (byDriver) {
            return backend.ok(list);
        }
        ObjectNode answer = backend.fail(0, "");
        answer.put("list", list);
        return answer;
    }

    /** A notice as the app reads it: its number, times in milliseconds, the truck's plate and driver's name. */
    private ObjectNode entity(ObjectNode notice) {
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("notificationId", number(notice));
        for (String field : new String[] {"type", "typeName", "truckId", "driverId", "contentDesc", "address", "latitude", "longitude"}) {
            entity.put(field, notice.get(field));
        }
        entity.put("startTimeStamp", notice.path("startTimeStamp").getLongValue() * 1000);
        entity.put("endTimeStamp", notice.path("endTimeStamp").getLongValue() * 1000);
        ObjectNode truck = backend.find("trucks", "truckId", TruckBackend.text(notice, "truckId"));
        ObjectNode driver = backend.find("drivers", "driverId", TruckBackend.text(notice, "driverId"));
        entity.put("carNum", truck == null ? "" : TruckBackend.text(truck, "carNum"));
        entity.put("driverName", driver == null ? "" : TruckBackend.text(driver, "driverName"));
        entity.put("showPhoto", 0);
        return entity;
    }

    /** The notice's id as a number that grows with its time, as the app expects: start time, then the row's digits. */
    private static long number(ObjectNode notice) {
        long digits = Long.parseLong(TruckBackend.text(notice, "notificationId").replaceAll("\\D", ""));
        return notice.path("startTimeStamp").getLongValue() * 10000 + digits % 10000;
    }

    private static int indexOf(List<ObjectNode> notices, String id) {
        for (int i = 0; i < notices.size(); i++) {
            if (String.valueOf(number(notices.get(i))).equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The truck's mileage (km), or its oil (litres, and litres per 100 km: -1 without oil rows, -2 when no
     * distance was driven), summed over the days from the date of starttime to the date of endtime (seconds).
     */
    private ObjectNode stats(ObjectNode truck, Map<String, String> p, boolean mileage) {
        LocalDate first = date(p.get("starttime"));
        LocalDate last = date(p.get("endtime"));
        if (first.isAfter(last)) {
            LocalDate swap = first;
            first = last;
            last = swap;
        }
        double km = 0;
        double litres = 0;
        int days = 0;
        LocalDate today = LocalDate.now();
        for (ObjectNode row : backend.rows("dailyStats", "truckId", TruckBackend.text(truck, "truckId"))) {
            LocalDate day = today.plusDays(row.path("day").getIntValue());
            if (!day.isBefore(first) && !day.isAfter(last)) {
                km += row.path("mileage").getDoubleValue();
                litres += row.path("oil").getDoubleValue();
                days++;
            }
        }
        ObjectNode entity = backend.mapper.createObjectNode();
        if (mileage) {
            entity.put("mileage", decimal(km));
        } else {
            entity.put("oilConsumption", days == 0 ? "-1" : decimal(litres));
            entity.put("avgOilConsumption", days == 0 ? "-1" : km == 0 ? "-2" : decimal(litres * 100 / km));
        }
        return backend.ok(entity);
    }

    private static LocalDate date(String seconds) {
        return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static String decimal(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The user's row in displaySettings, made (options 0) when there is none. */
    private ObjectNode settings(String userId) {
        ObjectNode row = backend.find("displaySettings", "userId", userId);
        if (row == null) {
            row = ((ArrayNode) backend.data.get("displaySettings")).addObject();
            row.put("userId", userId);
            row.put("aliasnameOption", 0);
            row.put("mapAggregation", 0);
        }
        return row;
    }
}
