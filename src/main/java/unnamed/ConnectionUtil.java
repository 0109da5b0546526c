/*
 * Disconnects the connection if there is one, swallowing anything disconnect throws.
 */
package unnamed;

import java.net.HttpURLConnection;

public class ConnectionUtil {
    public static void disconnect(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable ignored) {
            }
        }
    }
}
