/*
 * Returns the mad_images folder under the app cache directory, creating it and any missing parents
 * when absent.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class AdStorage {
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "mad_images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
