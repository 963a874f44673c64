/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the main screen's calls (notification
 * summary and mark all read, area code, subscribe all, home app config, announcement, images and ads, score center
 * membership, newest version).
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The main screen's calls, answered from the user's notices and the tables of the main screen's content. */
class MainCalls extends Calls {

    MainCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        switch (method) {
            case "truck.notification.getNoticeSummary":
            case "truck.notification.readAllNotice":
            case "truck.setting.updateAreaCode":
            case "truck.appaccount.subscribeAllTruck":
            case "truck.config.getHomeAppConfig":
            case "truck.announcement.getAnnouncement":
            case "truck.image.getAdvertisements":
            case "truck.image.getAppImage":
            case "truck.leaguer.checkScoreCenter":
                break;
            case "truck.version.checkUpgrade":
                return newestVersion(p);
            default:
                return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.notification.getNoticeSummary":
                return summary(userId);
            case "truck.notification.readAllNotice":
                for (ObjectNode notice : backend.rows("notices", "userId", userId)) {
                    notice.put("read", true);
                }
                backend.save();
                return backend.ok(null);
            case "truck.setting.updateAreaCode": {
                double lat;
                double lng;
                try {
                    lat = Double.parseDouble(p.get("lat"));
                    lng = Double.parseDouble(p.get("lng"));
                } catch (RuntimeException e) {
                    return backend.fail(2, "No location given");
                }
                ObjectNode row = backend.find("userLocations", "userId", userId);
                if (row == null) {
                    row = ((ArrayNode) backend.data.get("userLocations")).addObject();
                    row.put("userId", userId);
                }
                row.put("lat", lat);
                row.put("lng", lng);
                row.put("time", System.currentTimeMillis() / 1000L);
                backend.save();
                return backend.ok(null);
            }
            case "truck.appaccount.subscribeAllTruck":
                user.put("subscribeState", "1".equals(p.get("issubscribe")));
                backend.save();
                return backend.ok(null);
            case "truck.config.getHomeAppConfig": {
                ObjectNode config = backend.find("homeAppConfigs", "type", p.get("type"));
                if (config == null) {
                    return backend.fail(2, "No such config");
                }
                ObjectNode entity = backend.mapper.createObjectNode();
                for (String name : new String[] {"primaryList", "secondaryList"}) {
                    ArrayNode apps = entity.putArray(name);
                    for (JsonNode app : config.path(name)) {
                        ObjectNode copy = apps.addObject();
                        copy.putAll((ObjectNode) app);
                        // the site's own pages are given from this server's address
                        if (TruckBackend.text(app, "url").startsWith("/")) {
                            copy.put("url", backend.site + TruckBackend.text(app, "url"));
                        }
                    }
                }
                entity.put("md5", md5(backend.mapper.writeValueAsString(entity)));
                return backend.ok(entity);
            }
            case "truck.announcement.getAnnouncement": {
                List<ObjectNode> rows = backend.rows("announcements", null, null);
                ObjectNode entity = backend.mapper.createObjectNode();
                entity.put("message", rows.isEmpty() ? "" : TruckBackend.text(rows.get(rows.size() - 1), "message"));
                return backend.ok(entity);
            }
            case "truck.image.getAdvertisements": {
                ObjectNode ad = backend.find("advertisements", "type", p.get("type"));
                if (ad == null) {
                    return backend.ok(null);
                }
                ObjectNode entity = backend.mapper.createObjectNode();
                ArrayNode urls = entity.putArray("urlList");
                for (JsonNode path : ad.path("images")) {
                    urls.add(backend.site + path.asText());
                }
                entity.put("linkUrl", backend.site + TruckBackend.text(ad, "link"));
                entity.put("linkType", ad.path("linkType").asInt());
                return backend.ok(entity);
            }
            case "truck.image.getAppImage": {
                ArrayNode list = backend.mapper.createArrayNode();
                for (ObjectNode image : backend.rows("appImages", "type", p.get("type"))) {
                    ObjectNode entity = list.addObject();
                    entity.put("pictureId", image.path("pictureId").asInt());
                    entity.put("title", TruckBackend.text(image, "title"));
                    for (String field : new String[] {"truckImage", "smallImageUrl", "largeImageUrl", "redirectUrl"}) {
                        entity.put(field, backend.site + TruckBackend.text(image, field));
                    }
                    entity.put("backgroundColor", TruckBackend.text(image, "backgroundColor"));
                    entity.put("textColor", TruckBackend.text(image, "textColor"));
                    entity.put("linkType", image.path("linkType").asInt());
                }
                ObjectNode answer = backend.fail(0, "");
                answer.put("list", list);
                return answer;
            }
            default: {
                // truck.leaguer.checkScoreCenter: members may open the score center
                ObjectNode answer = backend.ok(null);
                answer.put("success", backend.find("leaguers", "userId", userId) != null);
                return answer;
            }
        }
    }

    /** Per truck of the user with notices: the unread count and the latest notice. */
    private ObjectNode summary(String userId) {
        Map<String, ObjectNode> byTruck = new LinkedHashMap<String, ObjectNode>();
        int unreadTotal = 0;
        for (ObjectNode notice : backend.rows("notices", "userId", userId)) {
            ObjectNode truck = backend.find("trucks", "truckId", TruckBackend.text(notice, "truckId"));
            if (truck == null || !userId.equals(TruckBackend.text(truck, "userId"))) {
                continue;
            }
            ObjectNode entity = byTruck.get(TruckBackend.text(truck, "truckId"));
            if (entity == null) {
                entity = backend.mapper.createObjectNode();
                entity.put("truckId", TruckBackend.text(truck, "truckId"));
                entity.put("carNum", TruckBackend.text(truck, "carNum"));
                entity.put("unreadCount", 0);
                entity.put("latestCreateTime", -1L);
                byTruck.put(TruckBackend.text(truck, "truckId"), entity);
            }
            if (!notice.path("read").getBooleanValue()) {
                entity.put("unreadCount", entity.path("unreadCount").asInt() + 1);
                unreadTotal++;
            }
            long time = notice.path("startTimeStamp").asLong();
            if (time > entity.path("latestCreateTime").asLong()) {
                entity.put("latestCreateTime", time);
                entity.put("latestContent", TruckBackend.text(notice, "typeName") + ": "
                        + TruckBackend.text(notice, "contentDesc"));
                entity.put("type", notice.path("type").asInt());
            }
        }
        ArrayNode list = backend.mapper.createArrayNode();
        for (ObjectNode entity : byTruck.values()) {
            list.add(entity);
        }
        ObjectNode answer = backend.fail(0, "");
        answer.put("list", list);
        // the check code changes whenever the summaries do
        answer.put("checkCode", md5(list.toString() + unreadTotal));
        return answer;
    }

    /** The newest version for the platform when it is newer than the one sent, else no data. */
    private ObjectNode newestVersion(Map<String, String> p) {
        int current;
        try {
            current = Integer.parseInt(p.get("versioncode"));
        } catch (RuntimeException e) {
            return backend.fail(2, "No version code given");
        }
        ObjectNode newest = null;
        for (ObjectNode version : backend.rows("versions", "platform", p.get("platform"))) {
            if (version.path("versionCode").asInt() > current
                    && (newest == null || version.path("versionCode").asInt() > newest.path("versionCode").asInt())) {
                newest = version;
            }
        }
        if (newest == null) {
            return backend.ok(null);
        }
        ObjectNode entity = backend.mapper.createObjectNode();
        entity.put("versionCode", newest.path("versionCode").asInt());
        entity.put("versionName", TruckBackend.text(newest, "versionName"));
        ObjectNode answer = backend.ok(entity);
        answer.put("message", TruckBackend.text(newest, "message"));
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The site's pictures (banners, ads): a plain PNG of one colour, taken from the picture's name. */
    @Override
    byte[] file(String path) throws IOException {
        if (!path.startsWith("/img/")) {
            return null;
        }
        BufferedImage picture = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
        graphics.fillRect(0, 0, 64, 32);
        graphics.dispose();
        return TruckBackend.png(picture);
    }
}
