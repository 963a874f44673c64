/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the traffic-violation calls
 * ("truck.violation.*") and the brand picker page.
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Each truck's query details (trafficTrucks), its violations, the plate types, the cities whose traffic office cannot
 * be queried (blackListCities) and the truck brands. A truck is queried (status 10) once its frame and engine numbers
 * are known, else it waits for them (status 30). Changing a frame or engine number already on record needs a code
 * read from an image, made here and printed to the log.
 */
public class ViolationCalls extends Calls {

    private static final int STATUS_CHECKED = 10;
    private static final int STATUS_UNRESOLVED = 30;
    private static final String[] INFO_FIELDS = {"brand", "type", "typeId", "model", "vehicleNo", "engineNo",
            "carNoType", "queryAreaCode", "length", "carriageTypeId", "carriageType"};
    /** The segments (top, upper right, lower right, bottom, lower left, upper left, middle) lit for each digit. */
    private static final String[] SEGMENTS = {"1111110", "0110000", "1101101", "1111001", "0110011", "1011011",
            "1011111", "1110000", "1111111", "1111011"};

    private final SecureRandom random = new SecureRandom();
    /** truck id -> the code its last image shows. */
    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    ViolationCalls(TruckBackend backend) {
        super(backend);
    }

    /** The code the last verify image for a truck shows, as printed to the log. */
    public static String lastVerifyCode(String truckId) {
        return codes.get(truckId);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!method.startsWith("truck.violation.")) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.violation.getViolationSummary": {
                List<ObjectNode> rows = new ArrayList<ObjectNode>();
                for (ObjectNode truck : backend.rows("trucks", "userId", userId)) {
                    if (p.get("truckid") == null || p.get("truckid").equals(TruckBackend.text(truck, "truckId"))) {
                        rows.add(summary(truck));
                    }
                }
                // the trucks waiting for their details first
                Collections.sort(rows, new Comparator<ObjectNode>() {
                    @Override
                    public int compare(ObjectNode a, ObjectNode b) {
                        return b.get("violationStatus").getIntValue() - a.get("violationStatus").getIntValue();
                    }
                });
                ObjectNode data = backend.mapper.createObjectNode();
                data.putArray("list").addAll(new ArrayList<JsonNode>(rows));
                return backend.ok(data);
            }
            case "truck.violation.getProductTypes": {
                ArrayNode list = backend.mapper.createArrayNode();
                for (JsonNode id : backend.mapper.readTree(p.get("truckids"))) {
                    ObjectNode truck = owned("trucks", "truckId", id.asText(), userId);
                    if (truck != null) {
                        ObjectNode entity = list.addObject();
                        entity.put("truckId", id.asText());
                        entity.put("productType", info(id.asText()).path("productType").getIntValue());
                    }
                }
                return backend.ok(list);
            }
            case "truck.violation.getLicensePlateTypes":
                return backend.ok(backend.data.path("plateTypes"));
            case "truck.violation.getBlackListCities": {
                ObjectNode data = backend.mapper.createObjectNode();
                ArrayNode list = data.putArray("list");
                for (ObjectNode city : backend.rows("blackListCities", null, null)) {
                    list.addObject().put("areaCode", TruckBackend.text(city, "areaCode"));
                }
                return backend.ok(data);
            }
            case "truck.violation.getTruckInfo": {
                ObjectNode truck = owned("trucks", "truckId", p.get("truckid"), userId);
                return truck == null ? backend.fail(2, "No such truck") : backend.ok(truckInfo(truck));
            }
            case "truck.violation.submitTruckInfo":
                return submit((ObjectNode) backend.mapper.readTree(p.get("truckinfo")), userId);
            default:
                return null;
        }
    }

    private ObjectNode submit(ObjectNode form, String userId) throws IOException {
        String truckId = TruckBackend.text(form, "truckId");
        if (owned("trucks", "truckId", truckId, userId) == null) {
            return backend.fail(2, "No such truck");
        }
        if (!TruckBackend.text(form, "vehicleNo").matches("[A-Z0-9]{17,}")
                || !TruckBackend.text(form, "engineNo").matches("[A-Z0-9]{6,}")) {
            return backend.fail(3, "Check the frame number and the engine number");
        }
        ObjectNode info = info(truckId);
        boolean changed = !TruckBackend.text(info, "vehicleNo").isEmpty()
                && (!TruckBackend.text(info, "vehicleNo").equals(TruckBackend.text(form, "vehicleNo"))
                || !TruckBackend.text(info, "engineNo").equals(TruckBackend.text(form, "engineNo")));
        String code = codes.remove(truckId);
        ObjectNode result = backend.mapper.createObjectNode();
        if (changed && (code == null || !code.equals(TruckBackend.text(form, "verifyCode")))) {
            result.put("result", false);
            result.put("authImg", verifyImage(truckId));
            return backend.ok(result);
        }
        if (info.path("truckId").isMissingNode()) {
            info.put("truckId", truckId);
            ((ArrayNode) backend.data.get("trafficTrucks")).add(info);
        }
        for (String field : INFO_FIELDS) {
            if (!TruckBackend.text(form, field).isEmpty()) {
                info.put(field, TruckBackend.text(form, field));
            }
        }
        backend.save();
        result.put("result", true);
        return backend.ok(result);
    }

    /** A new 4-digit code for the truck, drawn as seven-segment digits on a PNG, in Base64. */
    private String verifyImage(String truckId) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(truckId, code);
        TruckBackend.log("verify code for " + truckId + ": " + code);
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 4; i++) {
            String lit = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 28;
            int[][] bars = {{x, 6, 16, 3}, {x + 16, 6, 3, 18}, {x + 16, 24, 3, 18}, {x, 39, 16, 3},
                    {x - 3, 24, 3, 18}, {x - 3, 6, 3, 18}, {x, 22, 16, 3}};
            for (int s = 0; s < 7; s++) {
                if (lit.charAt(s) == '1') {
                    g.fillRect(bars[s][0], bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** The brand picker: each brand row hands its item back to the app (native.chooseTruckBrand). */
    @Override
    String page(String path, Map<String, String> query) {
        if (!path.endsWith("/brand_picker.html")) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><head><title>brand_picker</title></head><body><h1>Brands</h1>");
        for (ObjectNode brand : backend.rows("truckBrands", null, null)) {
            String item = brand.toString().replace("\"", "&quot;");
            html.append("<p><a href=\"#\" onclick=\"native.chooseTruckBrand(JSON.stringify(").append(item)
                    .append("))\">").append(TruckBackend.text(brand, "brand")).append(' ')
                    .append(TruckBackend.text(brand, "type")).append(' ').append(TruckBackend.text(brand, "model"))
                    .append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private ObjectNode summary(ObjectNode truck) {
        String truckId = TruckBackend.text(truck, "truckId");
        ObjectNode info = info(truckId);
        boolean known = !TruckBackend.text(info, "vehicleNo").isEmpty() && !TruckBackend.text(info, "engineNo").isEmpty();
        int count = 0;
        for (ObjectNode violation : backend.rows("violations", "truckId", truckId)) {
            count += violation.path("handled").getBooleanValue() ? 0 : 1;
        }
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("truckId", truckId);
        entity.put("carNum", TruckBackend.text(truck, "carNum"));
        entity.put("violationStatus", known ? STATUS_CHECKED : STATUS_UNRESOLVED);
        entity.put("violationCount", known ? count : 0);
        return entity;
    }

    private ObjectNode truckInfo(ObjectNode truck) {
        String truckId = TruckBackend.text(truck, "truckId");
        ObjectNode info = info(truckId);
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("truckId", truckId);
        entity.put("carNum", TruckBackend.text(truck, "carNum"));
        entity.put("aliasName", TruckBackend.text(truck, "aliasName"));
        for (String field : INFO_FIELDS) {
            entity.put(field, TruckBackend.text(info, field));
        }
        ObjectNode plate = backend.find("plateTypes", "carNumberType", TruckBackend.text(info, "carNoType"));
        entity.put("carNoTypeName", plate == null ? "" : TruckBackend.text(plate, "name"));
        return entity;
    }

    /** The truck's row in trafficTrucks, or a new empty one (not yet stored). */
    private ObjectNode info(String truckId) {
        ObjectNode row = backend.find("trafficTrucks", "truckId", truckId);
        return row == null ? backend.mapper.createObjectNode() : row;
    }
}
