/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the message center's calls
 * (truck.message.*), answered from the "messages" table of the data file.
 */
package backend;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages belong to a user; type 0 is a promotion, any other type is a group of the message center (typeName).
 * A removed message is no longer answered; a read one no longer counts as unread.
 */
class MessageCalls extends Calls {

    private static final String PREFIX = "truck.message.";
    private static final int PROMOTION = 0;

    MessageCalls(TruckBackend backend) {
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
        List<ObjectNode> shown = shown(user);
        ObjectNode data = backend.mapper.createObjectNode();
        switch (method.substring(PREFIX.length())) {
            case "getMessageSummary":
                // the summaries come again only when they changed since the check code the app holds ("cc")
                data.put("checkCode", checkCode(shown));
                data.put("summary", checkCode(shown).equals(p.get("cc"))
                        ? backend.mapper.createArrayNode() : summaries(shown));
                data.put("promotion", page(shown, PROMOTION, p));
                return backend.ok(data);
            case "getMessageList":
                data.put("list", page(shown, TruckBackend.number(p.get("type"), 0), p));
                data.put("checkCode", checkCode(shown));
                return backend.ok(data);
            case "getMessageById":
            case "setMessageHasRead": {
                // a message fetched by its id has been read, as one marked read
                ObjectNode row = byId(shown, TruckBackend.number(p.get("id"), 0));
                if (row == null) {
                    return backend.fail(2, "This message no longer exists");
                }
                row.put("read", true);
                backend.save();
                data.put("detail", entity(row));
                return backend.ok(method.endsWith("getMessageById") ? data : null);
            }
            case "removeMessage": {
                // id 0 removes the whole type (a summary row), any other id that one message
                long id = TruckBackend.number(p.get("id"), 0);
                for (ObjectNode row : shown) {
                    if (row.path("type").asInt() == TruckBackend.number(p.get("type"), 0)
                            && (id == 0 || row.path("id").asLong() == id)) {
                        row.put("removed", true);
                    }
                }
                backend.save();
                return backend.ok(null);
            }
            case "getUnreadMessageCount": {
                // the unread messages of the groups, as the summaries count them
                int unread = 0;
                for (ObjectNode row : shown) {
                    unread += row.path("type").asInt() != PROMOTION && !row.path("read").asBoolean() ? 1 : 0;
                }
                data.put("number", unread);
                return backend.ok(data);
            }
            default:
                return null;
        }
    }

    /** The user's messages that are not removed, newest first. */
    private List<ObjectNode> shown(ObjectNode user) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (ObjectNode row : backend.rows("messages", "userId", TruckBackend.text(user, "id"))) {
            if (!row.path("removed").asBoolean()) {
                list.add(row);
            }
        }
        Collections.sort(list, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(b.path("createTime").asLong(), a.path("createTime").asLong());
            }
        });
        return list;
    }

    /**
     * One type's messages, newest first, at most "limit": from id "startid" on (that message included, so the app
     * sees whether its newest stored one still joins the page) or, with "endid", those older than it. Ids grow with
     * the time a message is sent.
     */
    private ArrayNode page(List<ObjectNode> shown, long type, Map<String, String> p) {
        long start = TruckBackend.number(p.get("startid"), 0);
        long end = TruckBackend.number(p.get("endid"), 0);
        long limit = p.get("limit") != null ? TruckBackend.number(p.get("limit"), 0) : 10;
        List<ObjectNode> rows = new ArrayList<ObjectNode>();
        for (ObjectNode row : shown) {
            if (row.path("type").asInt() == type) {
                rows.add(row);
            }
        }
        ArrayNode page = backend.mapper.createArrayNode();
        for (ObjectNode row : rows) {
            long id = row.path("id").asLong();
            if ((start <= 0 || id >= start) && (end <= 0 || id < end) && page.size() < limit) {
                page.add(entity(row));
            }
        }
        return page;
    }

    /** One summary per group type: its newest title and time and its unread count. */
    private ArrayNode summaries(List<ObjectNode> shown) {
        Map<Integer, JsonNode> byType = new LinkedHashMap<Integer, JsonNode>();
        for (ObjectNode row : shown) {
            int type = row.path("type").asInt();
            if (type == PROMOTION) {
                continue;
            }
            ObjectNode summary = (ObjectNode) byType.get(type);
            if (summary == null) {
                summary = backend.mapper.createObjectNode();
                summary.put("type", type);
                summary.put("typeName", TruckBackend.text(row, "typeName"));
                summary.put("lastTitle", TruckBackend.text(row, "title"));
                summary.put("createTime", row.path("createTime").asLong());
                summary.put("unreadCount", 0);
                byType.put(type, summary);
            }
            summary.put("unreadCount", summary.path("unreadCount").asInt() + (row.path("read").asBoolean() ? 0 : 1));
        }
        ArrayNode list = backend.mapper.createArrayNode();
        list.addAll(byType.values());
        return list;
    }

    /** The check code of the user's summaries: a digest of the group messages shown and their read marks. */
    private static String checkCode(List<ObjectNode> shown) {
        StringBuilder state = new StringBuilder();
        for (ObjectNode row : shown) {
            if (row.path("type").asInt() != PROMOTION) {
                state.append(row.path("id").asLong()).append(row.path("read").asBoolean() ? 'r' : 'u');
            }
        }
        return Integer.toHexString(state.toString().hashCode());
    }

    private ObjectNode entity(ObjectNode row) {
        ObjectNode entity = backend.mapper.createObjectNode();
        for (String field : new String[] {"id", "type", "title", "content", "imageUrl", "linkUrl", "linkType", "createTime"}) {
            if (row.has(field)) {
                entity.put(field, row.get(field));
            }
        }
        return entity;
    }

    private static ObjectNode byId(List<ObjectNode> rows, long id) {
        for (ObjectNode row : rows) {
            if (row.path("id").asLong() == id) {
                return row;
            }
        }
        return null;
    }

}
