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

    public static String payStatus(TruckBackend server, String translateId) {
        synchronized (server) {
            return TruckBackend.text(server.find("payOrders", "translateId", translateId), "payStatus");
        }
    }
}
