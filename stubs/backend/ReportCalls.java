/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the report calls ("truck.report.*").
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports of the user's drivers and trucks over a range (startDate/endDate in seconds): mileage and oil from
 * dailyStats, sign records from trips (a trip with no driverId is unsigned), totals, rankings and per-period rows
 * (periodType 0 year, 1 month, 2 day), paged by pageNumber/pageSize where the call sends them.
 */
class ReportCalls extends Calls {

    private static final String PREFIX = "truck.report.";
    /** resultType, and the fields that a ranking sorts by (highest first). */
    private static final String[] MEASURES = {"mileage", "oil", "avgOil"};

    ReportCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!method.startsWith(PREFIX)) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        long start = TruckBackend.number(p.get("startDate"), 0);
        long end = TruckBackend.number(p.get("endDate"), 0);
        int period = (int) TruckBackend.number(p.get("periodType"), 0);
        List<ObjectNode> trucks = backend.rows("trucks", "userId", userId);
        ObjectNode truck = owned("trucks", "truckId", p.get("truckId"), userId);
        ObjectNode driver = owned("drivers", "driverId", p.get("driverNumber"), userId);
        switch (method.substring(PREFIX.length())) {
            case "listDriverSign":
                return driver == null ? noDriver() : backend.ok(page(trips("driverId", id(driver), start, end), p));
            case "listVehicleDriverSign":
            case "unsignedTrips": {
                if (truck == null) {
                    return backend.fail(2, "No such truck");
                }
                boolean signed = method.endsWith("listVehicleDriverSign");
                ArrayNode list = backend.mapper.createArrayNode();
                for (ObjectNode trip : trips("truckId", id(truck), start, end)) {
                    if (signed != TruckBackend.text(trip, "driverId").isEmpty()) {
                        list.add(trip);
                    }
                }
                return backend.ok(page(list, p));
            }
            case "addUnsignedTrip": {
                ObjectNode trip = backend.find("trips", "tripId", p.get("tripId"));
                if (trip == null || owned("trucks", "truckId", TruckBackend.text(trip, "truckId"), userId) == null
                        || !TruckBackend.text(trip, "driverId").isEmpty()) {
                    return backend.fail(3, "No such unsigned trip");
                }
                if (driver == null) {
                    return noDriver();
                }
                trip.put("driverId", id(driver));
                backend.save();
                return backend.ok(null);
            }
            case "unsignedTrucks":
            case "unknownDriverTotal": {
                ArrayNode list = backend.mapper.createArrayNode();
                ObjectNode all = row("", "", 0);
                for (ObjectNode t : trucks) {
                    ObjectNode row = row(id(t), TruckBackend.text(t, "carNum"), 0);
                    for (ObjectNode trip : trips("truckId", id(t), start, end)) {
                        if (TruckBackend.text(trip, "driverId").isEmpty()) {
                            add(row, trip.path("tripMile").asDouble(), 0, 1);
                            add(all, trip.path("tripMile").asDouble(), 0, 1);
                        }
                    }
                    if (row.path("count").asInt() > 0) {
                        list.add(row);
                    }
                }
                return backend.ok(method.endsWith("unsignedTrucks") ? page(list, p) : all);
            }
            case "driverRanking":
                return backend.ok(page(ranking(backend.rows("drivers", "userId", userId), "driverId", "driverName",
                        start, end, (int) TruckBackend.number(p.get("resultType"), 0)), p));
            case "vehicleRanking":
                return backend.ok(page(ranking(trucks, "truckId", "carNum", start, end, (int) TruckBackend.number(p.get("resultType"), 0)), p));
            case "motorcadeOilConsumptionRanking":
                return backend.ok(page(ranking(trucks, "truckId", "carNum", start, end, 1), p));
            case "motorcadeAvgOilConsumptionRanking":
                return backend.ok(page(ranking(trucks, "truckId", "carNum", start, end, 2), p));
            case "driverTotal":
            case "driverTotalDetail":
                if (driver == null) {
                    return noDriver();
                }
                return backend.ok(method.endsWith("Detail") ? periods(stats("driverId", id(driver)), start, end, period)
                        : total(stats("driverId", id(driver)), start, end, id(driver), TruckBackend.text(driver, "driverName")));
            case "vehicleTotal":
            case "vehicleOilConsumptionTotal":
            case "vehicleAvgOilConsumptionTotal":
            case "vehicleTotalDetail":
            case "vehicleOilConsumptionDetail":
            case "vehicleAvgOilConsumptionDetail":
                if (truck == null) {
                    return backend.fail(2, "No such truck");
                }
                return backend.ok(method.endsWith("Detail") ? periods(stats("truckId", id(truck)), start, end, period)
                        : total(stats("truckId", id(truck)), start, end, id(truck), TruckBackend.text(truck, "carNum")));
            case "orgTotal":
            case "motorcadeOilConsumptionTotal":
            case "motorcadeAvgOilConsumptionTotal":
                return backend.ok(total(fleetStats(trucks), start, end, "", ""));
            case "vehicleTotalDetailInAll":
            case "motorcadeOilConsumptionDetail":
            case "motorcadeAvgOilConsumptionDetail":
                return backend.ok(periods(fleetStats(trucks), start, end, period));
            case "vehicleMileageInYear":
            case "vehicleMileageInMonth": {
                // each truck over the whole year (month) that holds the start of the range
                int unit = method.endsWith("Year") ? 0 : 1;
                long from = periodStart(start, unit);
                long to = periodEnd(from, unit);
                ArrayNode list = backend.mapper.createArrayNode();
                for (ObjectNode t : trucks) {
                    list.add(total(stats("truckId", id(t)), from, to, id(t), TruckBackend.text(t, "carNum")));
                }
                return backend.ok(list);
            }
            default:
                return null;
        }
    }

    private ObjectNode noDriver() {
        return backend.fail(2, "No such driver");
    }

    /** The id of a truck row (it has a plate) or a driver row. */
    private static String id(ObjectNode row) {
        return TruckBackend.text(row, row.has("carNum") ? "truckId" : "driverId");
    }

    /** The first second of the day that is "day" days from today. */
    private static long dayStart(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis() / 1000;
    }

    /** The first second of the year (0), month (1) or day (2) that holds the time in seconds. */
    private static long periodStart(long seconds, int period) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        if (period == 0) {
            calendar.set(Calendar.DAY_OF_YEAR, 1);
        } else if (period == 1) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    private static long periodEnd(long periodStart, int period) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(periodStart * 1000);
        calendar.add(period == 0 ? Calendar.YEAR : period == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000 - 1;
    }

    /** The trips whose field is value on a day of the range, latest first, as sign records. */
    private List<ObjectNode> trips(String field, String value, long start, long end) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (ObjectNode trip : backend.rows("trips", field, value)) {
            if (!inRange(trip, start, end)) {
                continue;
            }
            long from = dayStart(trip.path("day").asInt()) + trip.path("start").asLong();
            ObjectNode record = backend.mapper.createObjectNode();
            record.put("tripId", TruckBackend.text(trip, "tripId"));
            record.put("startTime", from);
            record.put("endTime", from + trip.path("duration").asLong());
            record.put("duration", trip.path("duration").asLong());
            record.put("tripMile", trip.path("tripMile").asDouble());
            record.put("startAddress", TruckBackend.text(trip, "startAddress"));
            record.put("endAddress", TruckBackend.text(trip, "endAddress"));
            record.put("truckId", TruckBackend.text(trip, "truckId"));
            ObjectNode truck = backend.find("trucks", "truckId", TruckBackend.text(trip, "truckId"));
            record.put("carNum", truck == null ? "" : TruckBackend.text(truck, "carNum"));
            record.put("driverId", TruckBackend.text(trip, "driverId"));
            ObjectNode driver = backend.find("drivers", "driverId", TruckBackend.text(trip, "driverId"));
            record.put("driverName", driver == null ? "" : TruckBackend.text(driver, "driverName"));
            list.add(record);
        }
        Collections.sort(list, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(b.path("startTime").asLong(), a.path("startTime").asLong());
            }
        });
        return list;
    }

    private List<ObjectNode> stats(String field, String value) {
        return backend.rows("dailyStats", field, value);
    }

    private List<ObjectNode> fleetStats(List<ObjectNode> trucks) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (ObjectNode truck : trucks) {
            list.addAll(stats("truckId", id(truck)));
        }
        return list;
    }

    private ObjectNode row(String id, String name, long date) {
        ObjectNode row = backend.mapper.createObjectNode();
        row.put("id", id);
        row.put("name", name);
        row.put("date", date);
        row.put("mileage", 0.0);
        row.put("oil", 0.0);
        row.put("avgOil", 0.0);
        row.put("count", 0);
        return row;
    }

    /** Adds mileage, oil and a count to a row; its litres per 100 km follow. */
    private static void add(ObjectNode row, double mileage, double oil, int count) {
        double km = Math.round((row.path("mileage").asDouble() + mileage) * 10) / 10.0;
        double litres = Math.round((row.path("oil").asDouble() + oil) * 10) / 10.0;
        row.put("mileage", km);
        row.put("oil", litres);
        row.put("avgOil", km > 0 ? Math.round(litres * 1000 / km) / 10.0 : 0.0);
        row.put("count", row.path("count").asInt() + count);
    }

    /** Whether the day of a dailyStats row or trip overlaps the range. */
    private static boolean inRange(ObjectNode stat, long start, long end) {
        long from = dayStart(stat.path("day").asInt());
        return from <= end && from + 86400 > start;
    }

    /** The sum of the daily rows in the range; count is the number of days. */
    private ObjectNode total(List<ObjectNode> stats, long start, long end, String id, String name) {
        ObjectNode row = row(id, name, start);
        for (ObjectNode stat : stats) {
            if (inRange(stat, start, end)) {
                add(row, stat.path("mileage").asDouble(), stat.path("oil").asDouble(), 1);
            }
        }
        return row;
    }

    /** One row per period of the range that has data, earliest first. */
    private ArrayNode periods(List<ObjectNode> stats, long start, long end, int period) {
        Map<Long, ObjectNode> rows = new LinkedHashMap<Long, ObjectNode>();
        List<ObjectNode> sorted = new ArrayList<ObjectNode>(stats);
        Collections.sort(sorted, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return a.path("day").asInt() - b.path("day").asInt();
            }
        });
        for (ObjectNode stat : sorted) {
            if (inRange(stat, start, end)) {
                long date = periodStart(dayStart(stat.path("day").asInt()), period);
                if (!rows.containsKey(date)) {
                    rows.put(date, row("", "", date));
                }
                add(rows.get(date), stat.path("mileage").asDouble(), stat.path("oil").asDouble(), 1);
            }
        }
        ArrayNode list = backend.mapper.createArrayNode();
        list.addAll(new ArrayList<JsonNode>(rows.values()));
        return list;
    }

    /** Each driver or truck with its totals over the range, highest first by the measure. */
    private List<ObjectNode> ranking(List<ObjectNode> subjects, String idField, String nameField, long start, long end,
                                     int measure) {
        final String key = MEASURES[Math.max(0, Math.min(measure, MEASURES.length - 1))];
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (ObjectNode subject : subjects) {
            String id = TruckBackend.text(subject, idField);
            list.add(total(stats(idField, id), start, end, id, TruckBackend.text(subject, nameField)));
        }
        Collections.sort(list, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Double.compare(b.path(key).asDouble(), a.path(key).asDouble());
            }
        });
        return list;
    }

    /** The page asked for (pageNumber from 1, pageSize); the whole list when no page is asked. */
    private ArrayNode page(List<ObjectNode> rows, Map<String, String> p) {
        ArrayNode list = backend.mapper.createArrayNode();
        for (ObjectNode row : TruckBackend.page(rows, TruckBackend.number(p.get("pageNumber"), 0),
                TruckBackend.number(p.get("pageSize"), 0))) {
            list.add(row);
        }
        return list;
    }

    private ArrayNode page(ArrayNode rows, Map<String, String> p) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (int i = 0; i < rows.size(); i++) {
            list.add((ObjectNode) rows.get(i));
        }
        return page(list, p);
    }
}
