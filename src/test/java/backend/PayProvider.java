package backend;

import java.io.IOException;

/** Test helper: what the pay provider tells the pay server once a pay app has paid an order. */
public final class PayProvider {

    private PayProvider() {
    }

    public static void reportPaid(TruckBackend server, String translateId) throws IOException {
        synchronized (server) {
            server.find("payOrders", "translateId", translateId).put("payStatus", "SUCCESS");
            server.save();
        }
    }

    /** A field of the order's row on the pay server. */
    public static String order(TruckBackend server, String translateId, String field) {
        synchronized (server) {
            return TruckBackend.text(server.find("payOrders", "translateId", translateId), field);
        }
    }
}
