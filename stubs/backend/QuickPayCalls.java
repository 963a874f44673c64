/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): the quick pay server's calls, JSON over
 * HTTP at /quickpay/... with the truck and pay tokens in headers. Orders come from the data file's payOrders rows and
 * stay unpaid: no call here pays one (only the pay provider, which is not here, would report a payment).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Serves HTTP paths under /quickpay/, parsing an empty body as an empty object and running each
 * action while locked on the backend. "sms" keeps a verification id with the user and code, and
 * "verify" consumes it, stores a session token and issues a pay token. Every other action needs a
 * Truck-Token session; apart from "token", it also needs a Pay-Token issued to that user and an
 * order of theirs. Pay tokens and checks live only in memory, unlike sessions, which are saved. A
 * nonzero code gives its HTTP status by dividing by a million: 404023003 gives 404.
 */
class QuickPayCalls extends Calls {

    private static final String PATH = "/quickpay/";

    /** pay token -> user id. */
    private final Map<String, String> payTokens = new HashMap<String, String>();
    /** verification id -> {user id, SMS code}. */
    private final Map<String, String[]> checks = new HashMap<String, String[]>();

    QuickPayCalls(TruckBackend backend) {
        super(backend);
    }

    @Override
    ObjectNode answer(String method, Map<String, String> p, ObjectNode user) {
        return null;
    }

    @Override
    boolean serve(HttpExchange exchange, String path) throws IOException {
        if (!path.startsWith(PATH)) {
            return false;
        }
        Map<String, String> query = TruckBackend.parse(exchange.getRequestURI().getRawQuery());
        byte[] raw = TruckBackend.readAll(exchange.getRequestBody());
        JsonNode body = raw.length == 0 ? backend.mapper.createObjectNode() : backend.mapper.readTree(new String(raw, StandardCharsets.UTF_8));
        ObjectNode answer;
        synchronized (backend) {
            answer = answer(path.substring(PATH.length()), query, body,
                    exchange.getRequestHeaders().getFirst("Truck-Token"), exchange.getRequestHeaders().getFirst("Pay-Token"));
        }
        int status = answer.path("code").getIntValue() == 0 ? 200 : answer.path("code").getIntValue() / 1000000;
        TruckBackend.send(exchange, status, "application/json", backend.mapper.writeValueAsString(answer));
        return true;
    }

    private ObjectNode answer(String action, Map<String, String> query, JsonNode body, String truckToken, String payToken)
            throws IOException {
        if (action.equals("sms")) {
            ObjectNode account = backend.find("users", "phone", body.path("phone").asText());
            if (account == null) {
                return backend.fail(404023003, "This phone number is not registered");
            }
            String id = UUID.randomUUID().toString();
            checks.put(id, new String[] {TruckBackend.text(account, "id"), backend.sms(TruckBackend.text(account, "phone"))});
            ObjectNode answer = backend.fail(0, "");
            answer.put("id", id);
            return answer;
        }
        if (action.equals("verify")) {
            String[] check = checks.get(body.path("id").asText());
            if (check == null || !check[1].equals(body.path("code").asText())) {
                return backend.fail(400023004, "Wrong verification code");
            }
            checks.remove(body.path("id").asText());
            String token = UUID.randomUUID().toString();
            ((ObjectNode) backend.data.get("sessions")).put(token, check[0]);
            backend.save();
            ObjectNode answer = payToken(check[0]);
            answer.put("truckToken", token);
            return answer;
        }
        ObjectNode user = backend.userByToken(truckToken);
        if (user == null) {
            return backend.fail(401023001, "Your login has expired, please log in again");
        }
        String userId = TruckBackend.text(user, "id");
        if (action.equals("token")) {
            return payToken(userId);
        }
        if (payToken == null || !userId.equals(payTokens.get(payToken))) {
            return backend.fail(401023002, "The payment session has expired");
        }
        String translateId = query.containsKey("translateId") ? query.get("translateId") : body.path("translateId").asText();
        ObjectNode order = backend.find("payOrders", "translateId", translateId);
        if (order == null || !userId.equals(TruckBackend.text(order, "userId"))) {
            return backend.fail(401023005, "This order cannot be paid from this account");
        }
        ObjectNode answer = backend.fail(0, "");
        switch (action) {
            case "channels":
                boolean wxInstalled = "true".equals(query.get("wxInstalled"));
                ArrayNode channels = answer.putArray("channelList");
                for (ObjectNode row : backend.rows("payChannels", null, null)) {
                    ObjectNode channel = channels.addObject();
                    channel.putAll(row);
                    // WeChat Pay takes its orders through the WeChat app
                    channel.put("enabled", !"WXPAY".equals(TruckBackend.text(row, "code")) || wxInstalled);
                }
                return answer;
            case "alipay":
            case "wxpay":
                if ("SUCCESS".equals(TruckBackend.text(order, "payStatus"))) {
                    return backend.fail(403023008, "The order has been paid");
                }
                if (body.path("money").getLongValue() != order.path("money").getLongValue()) {
                    return backend.fail(400023006, "The sum does not match the order");
                }
                String orderString = "translateId=" + translateId + "&money=" + order.path("money").getLongValue()
                        + "&nonce=" + UUID.randomUUID();
                order.put("payMode", action.equals("alipay") ? "ALIPAY" : "WXPAY");
                backend.save();
                if (action.equals("alipay")) {
                    answer.put("sign", orderString);
                } else {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                    long now = System.currentTimeMillis();
                    answer.put("prepayid", orderString);
                    answer.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                    answer.put("timestamp", String.valueOf(now / 1000));
                    answer.put("timeStart", format.format(new Date(now)));
                    answer.put("timeExpire", format.format(new Date(now + 2 * 3600 * 1000L)));
                }
                return answer;
            case "status":
                answer.put("payMode", TruckBackend.text(order, "payMode"));
                answer.put("payStatus", TruckBackend.text(order, "payStatus"));
                return answer;
            default:
                return backend.fail(404000000, "No such call: " + action);
        }
    }

    /** A new pay token for the user, in an answer of its own. */
    private ObjectNode payToken(String userId) {
        String token = UUID.randomUUID().toString();
        payTokens.put(token, userId);
        ObjectNode answer = backend.fail(0, "");
        answer.put("payToken", token);
        return answer;
    }
}
