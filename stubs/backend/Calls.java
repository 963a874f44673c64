/*
 * Part of the stand-in for the truck platform's server (see TruckBackend): one area's calls.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import org.codehaus.jackson.node.ObjectNode;

import java.io.IOException;
import java.util.Map;

/** The calls of one area of the backend replacement, answered from its data file. */
abstract class Calls {

    final TruckBackend backend;

    Calls(TruckBackend backend) {
        this.backend = backend;
    }

    /** The answer to a call of this area, or null when the method is not one of its. */
    abstract ObjectNode answer(String method, Map<String, String> p, ObjectNode user) throws IOException;

    /** The row with this id in the table when it is one of the user's. */
    ObjectNode owned(String table, String field, String id, String userId) {
        ObjectNode row = backend.find(table, field, id);
        return row != null && TruckBackend.text(row, "userId").equals(userId) ? row : null;
    }

    /** A served request: code 0 with data {"success": true}. */
    ObjectNode done() {
        ObjectNode result = backend.mapper.createObjectNode();
        result.put("success", true);
        return backend.ok(result);
    }

    /** A web page of this area's, or null when the path is not one of its. */
    String page(String path, Map<String, String> query) {
        return null;
    }

    /** A file (an image) of this area's, or null when the path is not one of its. */
    byte[] file(String path) throws IOException {
        return null;
    }

    /** Answers in full a request of this area's that is no API call (its own path, headers, body and status). */
    boolean serve(HttpExchange exchange, String path) throws IOException {
        return false;
    }
}
