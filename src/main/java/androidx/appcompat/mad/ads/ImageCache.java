/*
 * Stores ad images on disk, one file per image URL, and checks them. ensureCached maps a URL to
 * its path with cacheFile and calls downloadTo, which fetches over HTTP only when no file exists
 * yet. hasCachedImage later checks that same path and accepts the file only if it decodes to a
 * positive width and height. hasCachedImage and ensureCached turn failures into false instead of
 * throwing.
 */
package androidx.appcompat.mad.ads;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.FileCloser;
import unnamed.StreamCopier;
import unnamed.MadStrings;
import unnamed.AdStorage;

class ImageCache {

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixels are loaded. A missing, unreadable
     * or non-image file leaves the dimensions non-positive and yields false.
     */
    static boolean hasCachedImage(Context context, String imageUrl) {
        boolean cached = false;
        try {
            final File cacheFile = cacheFile(context, imageUrl);
            if (cacheFile.exists()) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(cacheFile.getPath(), options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                if (imageWidth > 0 && imageHeight > 0)
                    cached = true;
            }
        } catch (Throwable ignore) {

        }
        return cached;
    }

    static boolean ensureCached(Context context, String imageUrl) {
        if (MadStrings.isEmpty(imageUrl))
            return false;

        boolean ret;
        try {
            final File cacheFile = cacheFile(context, imageUrl);
            ret = downloadTo(cacheFile, imageUrl);
        } catch (Throwable t) {
            ret = false;
        }
        return ret;
    }

    static boolean downloadTo(File path, String url) {
        // An existing regular file counts as success with no request, so repeated calls reuse it;
        // a directory at that path does not count.
        boolean success = path.exists() && path.isFile();
        if (!success) {
            InputStream is = null;
            FileOutputStream os = null;
            URL aURL;
            HttpURLConnection conn;
            File part = null;
            try {
                aURL = new URL(url);
                conn = (HttpURLConnection) aURL.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoInput(true);
                conn.connect();
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    if (is != null) {
                        // Written under a name of its own and moved into place only once complete
                        // (all the bytes the server announced), so neither a concurrent load nor a
                        // later call sees a partial file.
                        part = File.createTempFile(path.getName(), ".part", path.getParentFile());
                        os = new FileOutputStream(part);
                        StreamCopier.copy(is, os, 8192);
                        // Closed before the size check so that part.length() counts every written
                        // byte.
                        os.close();
                        // getContentLength() is -1 when no length is sent, and then any size
                        // passes. Otherwise, e.g. 5000 bytes announced but 4096 written, the
                        // rename is skipped and success stays false.
                        success = (conn.getContentLength() < 0 || part.length() == conn.getContentLength())
                                && part.renameTo(path);
                    }
                }
            } catch (Throwable ignore) {

            }
            FileCloser.closeOutputStream(os);
            FileCloser.closeInputStream(is);
            // Removes the temporary file whenever the download, the length check or the rename
            // failed.
            if (part != null && !success) {
                part.delete();
            }
        }

        return success;
    }

    static File cacheFile(Context context, String url) {
        File image_cache_root = AdStorage.getImageCacheDir(context);
        return new File(image_cache_root, MadStrings.toFileName(url));
    }
}
