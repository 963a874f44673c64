/*
 * Stand-in for the truck platform's server (the app's backend), which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's "truck.<module>.<action>" calls (POST /api?method=...) from a JSON data file
 * (stubs/backend/data.json), and serves the plain web pages the app opens from the server's site (/h5/..., /download).
 * Changes are written back to the data file it was started with. SMS codes are made here and printed to its log.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class TruckBackend {

    final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final File dataFile;
    final ObjectNode data;
    /** The other areas' calls, asked in turn for a method that is not an account call. */
    private final List<Calls> areas = new ArrayList<Calls>();
    /** phone -> SMS code for login by phone. */
    private final Map<String, String> loginCodes = new HashMap<String, String>();
    /** mrt -> {user id, SMS code or "" once verified} for the forgot-password steps. */
    private final Map<String, String[]> resets = new HashMap<String, String[]>();
    /** check code -> {user id, mobile, SMS code} for phone binding. */
    private final Map<String, String[]> binds = new HashMap<String, String[]>();
    /** phone -> the last SMS code sent to it (what the person testing reads from the log). */
    private final Map<String, String> sentCodes = new HashMap<String, String>();
    private HttpServer server;
    /** This server's own address, which links to its pages start with. */
    String site;

    private TruckBackend(File dataFile) throws IOException {
        this.dataFile = dataFile;
        this.data = (ObjectNode) mapper.readTree(dataFile);
        // each area's calls, one line each
        areas.add(new TruckCalls(this));
        areas.add(new ViolationCalls(this));
        areas.add(new ServiceCalls(this));
        areas.add(new ReportCalls(this));
        areas.add(new NotificationCalls(this));
        areas.add(new WebCalls(this));
        areas.add(new SmartEyeCalls(this));
        areas.add(new MainCalls(this));
        areas.add(new MessageCalls(this));
        areas.add(new QuickPayCalls(this));
    }

    /** Loads the data file and serves it on 127.0.0.1:port. */
    public static TruckBackend start(File dataFile, int port) throws IOException {
        final TruckBackend backend = new TruckBackend(dataFile);
        backend.site = "http://127.0.0.1:" + port;
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        backend.server.start();
        log("listening on http://127.0.0.1:" + port + " with " + dataFile);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to a phone, as printed to the log. */
    public synchronized String lastSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    /** java backend.TruckBackend [port] [data file]: runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File file = new File(args.length > 1 ? args[1] : "stubs/backend/data.json");
        start(file, port);
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            for (Calls area : areas) {
                if (area.serve(exchange, path)) {
                    return;
                }
            }
            if (path.equals("/api")) {
                Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
                ObjectNode answer;
                synchronized (this) {
                    answer = answer(params.get("method"), params);
                }
                if (answer == null) {
                    send(exchange, 404, "text/plain", "unknown method " + params.get("method"));
                } else {
                    send(exchange, 200, "application/json", mapper.writeValueAsString(answer));
                }
            } else {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                query.putAll(parse(cookie == null ? null : cookie.replace("; ", "&")));
                String page = null;
                byte[] file = null;
                synchronized (this) {
                    for (Calls area : areas) {
                        page = page == null ? area.page(path, query) : page;
                        file = file == null ? area.file(path) : file;
                    }
                }
                if (file != null) {
                    send(exchange, 200, "image/png", file);
                } else {
                    send(exchange, 200, "text/html", page != null ? page : page(path));
                }
            }
        } catch (RuntimeException e) {
            log("error on " + path + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** A plain page for the site's web pages: its title is the page's name. */
    private static String page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        return "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
    }

    /** The answer to one API call, or null for a method this server does not know. */
    ObjectNode answer(String method, Map<String, String> p) throws IOException {
        ObjectNode user = userByToken(p.get("token"));
        if (method == null) {
            return null;
        }
        switch (method) {
            case "truck.auth.login": {
                ObjectNode account = find("users", "userName", p.get("account"));
                if (account == null || !text(account, "password").equals(p.get("password"))) {
                    return fail(1, "Wrong account or password");
                }
                return ok(login(account));
            }
            case "truck.auth.sendAuthCode": {
                ObjectNode account = find("users", "phone", p.get("phone"));
                if (account == null) {
                    return fail(1, "This phone number is not registered");
                }
                loginCodes.put(p.get("phone"), sms(p.get("phone")));
                return fail(0, "The code has been sent");
            }
            case "truck.auth.loginByPhone": {
                String code = loginCodes.get(p.get("phone"));
                if (code == null || !code.equals(p.get("authcode"))) {
                    return fail(1, "Wrong verification code");
                }
                loginCodes.remove(p.get("phone"));
                return ok(login(find("users", "phone", p.get("phone"))));
            }
            case "truck.auth.logout":
                if (p.get("token") != null) {
                    ((ObjectNode) data.get("sessions")).remove(p.get("token"));
                    save();
                }
                return ok(null);
            case "truck.password.sendAuthCode": {
                ObjectNode account = find("users", "userName", p.get("account"));
                if (account == null) {
                    return fail(2, "No such account");
                }
                if (text(account, "phone").isEmpty()) {
                    return fail(3, "No phone is bound to this account");
                }
                String mrt = UUID.randomUUID().toString();
                resets.put(mrt, new String[] {text(account, "id"), sms(text(account, "phone"))});
                ObjectNode entity = mapper.createObjectNode();
                entity.put("mrt", mrt);
                entity.put("phone", masked(text(account, "phone")));
                return ok(entity);
            }
            case "truck.password.verifyAuthCode": {
                String[] reset = resets.remove(p.get("mrt"));
                if (reset == null || !reset[1].equals(p.get("authcode"))) {
                    if (reset != null) {
                        resets.put(p.get("mrt"), reset);
                    }
                    return fail(1, "Wrong verification code");
                }
                String mrt = UUID.randomUUID().toString();
                resets.put(mrt, new String[] {reset[0], ""});
                ObjectNode entity = mapper.createObjectNode();
                entity.put("mrt", mrt);
                return ok(entity);
            }
            case "truck.password.resetPassword": {
                String[] reset = resets.get(p.get("mrt"));
                if (reset == null || !reset[1].isEmpty()) {
                    return fail(4, "The verification has expired, please start again");
                }
                resets.remove(p.get("mrt"));
                find("users", "id", reset[0]).put("password", p.get("password"));
                save();
                return ok(null);
            }
            case "truck.password.checkPasswordState":
                return ok(null);
            case "truck.user.requestMobileRandnum": {
                if (user == null) {
                    return loggedOut();
                }
                ObjectNode owner = find("users", "phone", p.get("mobile"));
                if (owner != null && owner != user) {
                    return fail(4, "This phone number is bound to another account");
                }
                if (!text(user, "phone").isEmpty()) {
                    return fail(107, "This account already has a phone bound");
                }
                String check = UUID.randomUUID().toString();
                binds.put(check, new String[] {text(user, "id"), p.get("mobile"), sms(p.get("mobile"))});
                ObjectNode entity = mapper.createObjectNode();
                entity.put("authCode", check);
                return ok(entity);
            }
            case "truck.user.bindMobileForUser": {
                String[] bind = binds.get(p.get("checkcode"));
                if (bind == null || user == null || !bind[0].equals(text(user, "id"))) {
                    return fail(1, "The verification has expired, please start again");
                }
                if (!bind[2].equals(p.get("randnum"))) {
                    return fail(2, "Wrong verification code");
                }
                binds.remove(p.get("checkcode"));
                user.put("phone", bind[1]);
                save();
                return ok(null);
            }
            case "truck.user.requestBindedMobileStatus": {
                if (user == null) {
                    return loggedOut();
                }
                ObjectNode entity = mapper.createObjectNode();
                entity.put("success", !text(user, "phone").isEmpty());
                return ok(entity);
            }
            default:
                for (Calls area : areas) {
                    ObjectNode answer = area.answer(method, p, user);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    /** A new session for the account: the login data the app stores. */
    private ObjectNode login(ObjectNode account) throws IOException {
        String token = UUID.randomUUID().toString();
        ((ObjectNode) data.get("sessions")).put(token, text(account, "id"));
        save();
        ObjectNode userEntity = mapper.createObjectNode();
        userEntity.put("id", text(account, "id"));
        userEntity.put("userName", text(account, "userName"));
        userEntity.put("enterprise", account.path("enterprise").getBooleanValue());
        ObjectNode entity = mapper.createObjectNode();
        entity.put("token", token);
        entity.put("userEntity", userEntity);
        entity.put("demoAccount", account.path("demo").getBooleanValue());
        entity.put("subscribeState", account.path("subscribeState").getBooleanValue());
        entity.put("hasBindPhone", !text(account, "phone").isEmpty());
        return entity;
    }

    /** Makes a 6-digit SMS code for a phone and prints it to the log, as the SMS gateway would send it. */
    String sms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return code;
    }

    private static String masked(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    ObjectNode userByToken(String token) {
        JsonNode id = token == null ? null : data.get("sessions").get(token);
        return id == null ? null : find("users", "id", id.getTextValue());
    }

    /** The first object in a top-level array whose field equals value (case-insensitive for names). */
    ObjectNode find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (Iterator<JsonNode> it = data.get(table).getElements(); it.hasNext(); ) {
            JsonNode row = it.next();
            if (value.trim().equalsIgnoreCase(row.path(field).asText())) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    /** Every object in a top-level array whose field equals value (all rows when field is null). */
    List<ObjectNode> rows(String table, String field, String value) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (Iterator<JsonNode> it = data.path(table).getElements(); it.hasNext(); ) {
            JsonNode row = it.next();
            if (field == null || (value != null && value.trim().equalsIgnoreCase(row.path(field).asText()))) {
                list.add((ObjectNode) row);
            }
        }
        return list;
    }

    /**
     * A site page's list of the logged-in user's rows (the session of the page's token cookie): each row a link that
     * opens a native screen through the bridge (native.openNativePage), with the row's infoFields as its info.
     */
    String nativeLinks(String token, String table, String target, String[] infoFields, String... labelFields) {
        return links(token, table, row -> {
            ObjectNode params = mapper.createObjectNode();
            params.put("module", "truck");
            params.put("target", target);
            ObjectNode info = params.putObject("info");
            for (String field : infoFields) {
                info.put(field, text(row, field));
            }
            return params.toString();
        }, "native.openNativePage(this.dataset.params)", labelFields);
    }

    /**
     * A site page's list of the logged-in user's rows (the session of the page's token cookie) that params gives
     * params for (null passes a row over): each row a link whose bridge call takes them as this.dataset.params.
     */
    String links(String token, String table, Function<ObjectNode, String> params, String call, String... labelFields) {
        ObjectNode user = userByToken(token);
        if (user == null) {
            return "<p>Please log in again</p>";
        }
        StringBuilder links = new StringBuilder();
        for (ObjectNode row : rows(table, "userId", text(user, "id"))) {
            String rowParams = params.apply(row);
            if (rowParams == null) {
                continue;
            }
            StringBuilder label = new StringBuilder();
            for (String field : labelFields) {
                label.append(' ').append(text(row, field));
            }
            links.append("<p><a href='#' data-params='").append(rowParams.replace("'", "&#39;"))
                    .append("' onclick='").append(call).append("; return false;'>")
                    .append(label.toString().trim()).append("</a></p>");
        }
        return links.toString();
    }

    /** One page of rows (pageNo from 1); all of them when size is 0 or less. */
    static <T> List<T> page(List<T> rows, long pageNo, long size) {
        if (size <= 0) {
            return rows;
        }
        int from = (int) Math.min(rows.size(), Math.max(0, (pageNo - 1) * size));
        return rows.subList(from, (int) Math.min(rows.size(), from + size));
    }

    /** A number of a request's parameter, or otherwise when it is missing or no number. */
    static long number(String text, long otherwise) {
        try {
            return text == null ? otherwise : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String text(JsonNode node, String field) {
        return node.path(field).isMissingNode() || node.path(field).isNull() ? "" : node.path(field).asText();
    }

    ObjectNode ok(JsonNode payload) {
        ObjectNode answer = fail(0, "");
        answer.put("data", payload);
        return answer;
    }

    /** The answer to a call that needs a login and has no valid token. */
    ObjectNode loggedOut() {
        return fail(401, "Please log in again");
    }

    ObjectNode fail(int code, String message) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** Writes the data back: whole to a new file, then moved over the old, so a reader never sees half of it. */
    void save() throws IOException {
        File next = new File(dataFile.getPath() + ".new");
        mapper.writerWithDefaultPrettyPrinter().writeValue(next, data);
        Files.move(next.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** An image as the bytes of a PNG file. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
