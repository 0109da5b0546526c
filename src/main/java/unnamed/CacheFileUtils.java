/*
 * Reads and writes UTF-8 text files in the app cache directory and downloads text over HTTP, with
 * JSON wrappers for both. The readers return null instead of throwing on failure. readStream
 * closes the stream it is given, so callers must not reuse it. readCachedJson and fetchJson return
 * null for missing, empty or unparseable content.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class CacheFileUtils {

    /**
     * Returns null when the file is absent or unreadable. ensureCacheDir runs first so that a
     * missing cache directory is created again.
     */
    public static String readCachedFile(Context context, String file) {
        InputStream fis = null;
        try {
            ensureCacheDir(context);
            File cachedFile = new File(context.getCacheDir(), file);
            if(cachedFile.exists() && cachedFile.canRead()) {
                fis = new FileInputStream(cachedFile);
                return readStream(fis, 1024);
            }
        } catch (Throwable throwable) {
        } finally {
            FileCloser.closeInputStream(fis);
        }
        return null;
    }

    public static String fetchUrlContent(String url) {
        try {
            URL u = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection)u.openConnection();
            // The 20000 ms timeouts apply both to connecting and to each read.
            httpURLConnection.setRequestProperty("User-Agent", "APP_CAT_FACE");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setReadTimeout(20000);
            httpURLConnection.setConnectTimeout(20000);
            httpURLConnection.connect();
            // Any status other than 200 yields null without reading the body.
            if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = httpURLConnection.getInputStream();
                return readStream(is, 1024);
            }
            httpURLConnection.disconnect();
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static JSONObject readCachedJson(Context context, String file) {
        try {
            String content = readCachedFile(context, file);
            if(!TextUtils.isEmpty(content)) {
                return new JSONObject(content);
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    public static JSONObject fetchJson(String url) {
        try {
            String content = fetchUrlContent(url);
            if(!TextUtils.isEmpty(content)) {
                return new JSONObject(content);
            }
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Returns 0 when the file is missing, which compares as older than any real modification time.
     */
    public static long getCacheLastModified(Context context, String file) {
        File cachedFile = new File(context.getCacheDir(), file);
        return cachedFile.exists() ? cachedFile.lastModified() : 0;
    }

    public static void ensureCacheDir(Context context) {
        if(!context.getCacheDir().exists()) {
            context.getCacheDir().mkdirs();
        }
    }

    /**
     * Overwrites any existing file with the content's UTF-8 bytes. Failures, including a null
     * content, are only printed, so callers get no sign that the write failed.
     */
    public static void writeCacheFile(Context context, String content, String filename) {
        FileOutputStream fos = null;
        try {
            ensureCacheDir(context);
            fos = new FileOutputStream(new File(context.getCacheDir(), filename));
            fos.write(content.getBytes("utf-8"));
            fos.flush();
        } catch(Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            FileCloser.closeOutputStream(fos);
        }
    }

    /**
     * Reads chunks of bufferSize chars, for example 1024, until the end of the stream. On a read
     * error it returns the text read so far rather than null.
     */
    public static String readStream(InputStream is, int bufferSize) {
        char[] buffer = new char[bufferSize];
        StringBuilder out = new StringBuilder();
        Reader in = null;
        try {
            int numRead;
            in = new InputStreamReader(is, "UTF-8");
            for (; (numRead = in.read(buffer)) != -1; ) {
                out.append(buffer, 0, numRead);
            }
        } catch (Throwable throwable) {
        } finally {
            FileCloser.closeReader(in);
            FileCloser.closeInputStream(is);
        }
        return out.toString();
    }
}
