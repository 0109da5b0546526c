/*
 * Posts the text as UTF-8 to base_url plus "report" and waits for the response code. Every error
 * is swallowed, and there is no retry.
 */
package unnamed;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends the home config's report data to the backend (POST base_url/report). Runs on a worker thread. */
public class ConfigReporter {

    public static void report(Context context, String data) {
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(ConfigUrlHelper.getBaseUrl(context) + "report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading may each take up to 20 seconds, and the call blocks
            // throughout.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            out = connection.getOutputStream();
            out.write(data.getBytes("utf-8"));
            out.flush();
            // Asking for the code makes the request go out and waits for the answer; the code
            // itself is ignored.
            connection.getResponseCode();
        } catch (Throwable ignored) {
        } finally {
            // Runs on success and failure alike, so the stream and connection never outlive the
            // call.
            FileCloser.closeOutputStream(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
