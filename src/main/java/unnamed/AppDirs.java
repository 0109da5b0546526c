package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders the editor works in. Each getter creates its folder when it is missing.
 */
public class AppDirs {

    /**
     * The app's working folder of that name (".video", ".image", ".audio", ".effect") in its own
     * external files, or in its internal files when there is no external storage.
     */
    public static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return created(new File(base, name));
    }

    /**
     * The shared Movies/name folder that finished videos are saved to and listed from.
     */
    public static File getSaveDir(Context context, String name) {
        return created(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name));
    }

    private static File created(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
