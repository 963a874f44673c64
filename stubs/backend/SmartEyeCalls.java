/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the smart-eye camera calls
 * ("truck.remotecamera.*"), the smart-eye web page and the photo files, which the server draws itself.
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each truck's cameras (cameraChannels: truckId, channelId 1 cab / 2 road, online), its photos (photos: photoId,
 * truckId, channelId, eventTypeId 0 for a photo taken on request, lat, lng, address, and photoTime in epoch seconds
 * or, for the sample rows, minutesAgo), the photo commands (photoRequests) and the event photo types.
 */
class SmartEyeCalls extends Calls {

    private static final String PHOTO_PATH = "/smarteye/photos/";
    /** A command's photo is ready on the second progress poll; an offline camera fails it on the first. */
    private static final int POLLS_TO_TAKE = 2;

    /** When the server started, in epoch seconds. */
    private final long started = System.currentTimeMillis() / 1000L;

    SmartEyeCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException {
        if (!method.startsWith("truck.remotecamera.")) {
            return null;
        }
        if (user == null) {
            return backend.loggedOut();
        }
        String userId = TruckBackend.text(user, "id");
        switch (method) {
            case "truck.remotecamera.getEventPhotoTypeList": {
                ArrayNode list = backend.mapper.createArrayNode();
                for (ObjectNode type : backend.rows("eventPhotoTypes", null, null)) {
                    list.add(type);
                }
                return backend.ok(list);
            }
            case "truck.remotecamera.photograph":
                return photograph(userId, p);
            case "truck.remotecamera.getProgress":
                return progress(userId, p);
            case "truck.remotecamera.searchPicture":
                return search(userId, p);
            default:
                return null;
        }
    }

    /** Stores a command per camera asked for; a truck of another user or without those cameras is refused. */
    private ObjectNode photograph(String userId, Map<String, String> p) throws IOException {
        Set<String> channels = texts(p.get("channelId"));
        ArrayNode list = backend.mapper.createArrayNode();
        for (String truckId : texts(p.get("truckId"))) {
            ObjectNode entity = backend.mapper.createObjectNode();
            entity.put("truckId", truckId);
            ArrayNode commands = entity.putArray("channelInfoEntityList");
            if (owned("trucks", "truckId", truckId, userId) != null) {
                for (ObjectNode camera : backend.rows("cameraChannels", "truckId", truckId)) {
                    if (channels.isEmpty() || channels.contains(TruckBackend.text(camera, "channelId"))) {
                        ObjectNode request = backend.mapper.createObjectNode();
                        request.put("msgId", nextMessageId());
                        request.put("truckId", truckId);
                        request.put("channelId", camera.path("channelId").getIntValue());
                        request.put("requestTime", System.currentTimeMillis() / 1000L);
                        request.put("polls", 0);
                        request.put("status", 0);
                        table("photoRequests").add(request);
                        ObjectNode command = commands.addObject();
                        command.put("msgId", request.get("msgId"));
                        command.put("channelId", request.get("channelId"));
                    }
                }
            }
            entity.put("authStatus", commands.size() > 0 ? 0 : 1);
            entity.put("authMessage", commands.size() > 0 ? "" : "This truck has no smart-eye camera for that view");
            list.add(entity);
        }
        backend.save();
        return backend.ok(list);
    }

    /**
     * The state of each command asked for, grouped by truck: taking (0) until its photo is made on a later poll (1),
     * or failed (-1) when the camera is offline.
     */
    private ObjectNode progress(String userId, Map<String, String> p) throws IOException {
        Set<String> ids = texts(p.get("msgId"));
        ArrayNode list = backend.mapper.createArrayNode();
        for (ObjectNode request : backend.rows("photoRequests", null, null)) {
            String truckId = TruckBackend.text(request, "truckId");
            if (!ids.contains(TruckBackend.text(request, "msgId")) || owned("trucks", "truckId", truckId, userId) == null) {
                continue;
            }
            if (request.path("status").getIntValue() == 0) {
                request.put("polls", request.path("polls").getIntValue() + 1);
                ObjectNode camera = camera(truckId, TruckBackend.text(request, "channelId"));
                if (camera == null || !camera.path("online").getBooleanValue()) {
                    request.put("status", -1);
                } else if (request.path("polls").getIntValue() >= POLLS_TO_TAKE) {
                    request.put("status", 1);
                    request.put("photoId", takePhoto(request));
                }
            }
            ObjectNode state = backend.mapper.createObjectNode();
            state.put("msgId", request.get("msgId"));
            state.put("channelId", request.get("channelId"));
            state.put("status", request.get("status"));
            ObjectNode photo = backend.find("photos", "photoId", TruckBackend.text(request, "photoId"));
            if (photo != null) {
                state.put("latitude", photo.get("lat"));
                state.put("longtidue", photo.get("lng"));
                state.put("photoUrl", url(photo));
            }
            ((ArrayNode) entityOf(list, truckId).get("channelInfoEntityList")).add(state);
        }
        backend.save();
        return backend.ok(list);
    }

    /** The photo of a finished command, taken where the truck last reported from (its latest notice). */
    private String takePhoto(ObjectNode request) {
        String truckId = TruckBackend.text(request, "truckId");
        ObjectNode photo = backend.mapper.createObjectNode();
        photo.put("photoId", "P" + TruckBackend.text(request, "msgId"));
        photo.put("truckId", truckId);
        photo.put("channelId", request.get("channelId"));
        photo.put("eventTypeId", 0);
        photo.put("photoTime", System.currentTimeMillis() / 1000L);
        ObjectNode last = null;
        for (ObjectNode notice : backend.rows("notices", "truckId", truckId)) {
            if (last == null || notice.path("startTimeStamp").getLongValue() > last.path("startTimeStamp").getLongValue()) {
                last = notice;
            }
        }
        photo.put("lat", last == null ? 0 : last.path("latitude").getDoubleValue());
        photo.put("lng", last == null ? 0 : last.path("longitude").getDoubleValue());
        photo.put("address", last == null ? "" : TruckBackend.text(last, "address"));
        table("photos").add(photo);
        return TruckBackend.text(photo, "photoId");
    }

    /**
     * The trucks' photos, newest first, one page: photos taken on request, or with isEventType=1 the event photos
     * (of one type with eventTypeId); from/to (epoch seconds) and channelId narrow them.
     */
    private ObjectNode search(String userId, Map<String, String> p) throws IOException {
        Set<String> trucks = texts(p.get("truckId"));
        Set<String> channels = texts(p.get("channelId"));
        boolean events = "1".equals(p.get("isEventType"));
        String eventType = p.get("eventTypeId");
        long from = TruckBackend.number(p.get("from"), Long.MIN_VALUE);
        long to = TruckBackend.number(p.get("to"), Long.MAX_VALUE);
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (ObjectNode photo : backend.rows("photos", null, null)) {
            int type = photo.path("eventTypeId").getIntValue();
            long time = time(photo);
            if (trucks.contains(TruckBackend.text(photo, "truckId"))
                    && owned("trucks", "truckId", TruckBackend.text(photo, "truckId"), userId) != null
                    && (channels.isEmpty() || channels.contains(TruckBackend.text(photo, "channelId")))
                    && (events ? type > 0 && (eventType == null || eventType.equals(String.valueOf(type))) : type == 0)
                    && time >= from && time <= to) {
                found.add(photo);
            }
        }
        Collections.sort(found, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(time(b), time(a));
            }
        });
        ArrayNode list = backend.mapper.createArrayNode();
        for (ObjectNode photo : TruckBackend.page(found, TruckBackend.number(p.get("pageNo"), 1),
                TruckBackend.number(p.get("pageSize"), 10))) {
            ObjectNode entity = list.addObject();
            for (String field : new String[] {"truckId", "channelId", "lat", "lng", "address", "eventTypeId"}) {
                entity.put(field, photo.get(field));
            }
            entity.put("filePath", url(photo));
            entity.put("photoTime", time(photo));
        }
        ObjectNode answer = backend.ok(list);
        answer.put("currentTime", System.currentTimeMillis() / 1000L);
        return answer;
    }

    /** The smart-eye page: the user's trucks (from the token cookie), each opening its camera screen in the app. */
    @Override
    String page(String path, Map<String, String> query) {
        if (path.endsWith("/h5/smarteye.html")) {
            return "<html><head><title>Smart eye</title></head><body><h1>Smart eye</h1>" + backend.nativeLinks(
                    query.get("token"), "trucks", "smartEye", new String[] {"truckId"}, "carNum", "aliasName")
                    + "</body></html>";
        }
        if (path.endsWith("/h5/photo_location.html")) {
            return "<html><head><title>Photo location</title></head><body><h1>Photo location</h1><p>"
                    + query.get("lat") + ", " + query.get("lng") + "</p><img src='" + query.get("url") + "'></body></html>";
        }
        return null;
    }

    /** A photo file: a small plain image in its camera's colour (road green, cab blue, event photos orange). */
    @Override
    byte[] file(String path) throws IOException {
        ObjectNode photo = path.startsWith(PHOTO_PATH) && path.endsWith(".png")
                ? backend.find("photos", "photoId", path.substring(PHOTO_PATH.length(), path.length() - 4)) : null;
        if (photo == null) {
            return null;
        }
        int colour = photo.path("eventTypeId").getIntValue() > 0 ? 0xFFEF6C00
                : photo.path("channelId").getIntValue() == 1 ? 0xFF1565C0 : 0xFF2E7D32;
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, y < 100 ? colour : 0xFF212121);
            }
        }
        return TruckBackend.png(image);
    }

    private String url(ObjectNode photo) {
        return backend.site + PHOTO_PATH + TruckBackend.text(photo, "photoId") + ".png";
    }

    /** A photo's time in epoch seconds; the sample rows count back from the server's start so that they stay current. */
    private long time(ObjectNode photo) {
        return photo.has("photoTime") ? photo.path("photoTime").getLongValue()
                : started - photo.path("minutesAgo").getLongValue() * 60L;
    }

    private long nextMessageId() {
        long max = 0;
        for (ObjectNode request : backend.rows("photoRequests", null, null)) {
            max = Math.max(max, request.path("msgId").getLongValue());
        }
        return max + 1;
    }

    private ObjectNode camera(String truckId, String channelId) {
        for (ObjectNode camera : backend.rows("cameraChannels", "truckId", truckId)) {
            if (TruckBackend.text(camera, "channelId").equals(channelId)) {
                return camera;
            }
        }
        return null;
    }

    private ObjectNode entityOf(ArrayNode list, String truckId) {
        for (JsonNode entity : list) {
            if (TruckBackend.text(entity, "truckId").equals(truckId)) {
                return (ObjectNode) entity;
            }
        }
        ObjectNode entity = list.addObject();
        entity.put("truckId", truckId);
        entity.put("authStatus", 0);
        entity.putArray("channelInfoEntityList");
        return entity;
    }

    private ArrayNode table(String name) {
        return backend.data.has(name) ? (ArrayNode) backend.data.get(name) : backend.data.putArray(name);
    }

    /** The values of a JSON list parameter ("[\"T1001\"]", "[2,1]") as text; none when it is absent. */
    private Set<String> texts(String json) throws IOException {
        Set<String> values = new HashSet<String>();
        if (json != null && !json.isEmpty()) {
            for (JsonNode value : backend.mapper.readTree(json)) {
                values.add(value.asText());
            }
        }
        return values;
    }
}
