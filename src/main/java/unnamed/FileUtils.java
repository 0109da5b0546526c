package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Deletes a file or an empty folder. Returns true when nothing is left at that path.
     */
    public static boolean delete(File file) {
        return !exists(file) || file.delete();
    }

    /**
     * Writes the content of in over out.
     */
    public static void copy(File in, File out) throws IOException {
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[16384];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        }
    }

    /**
     * "effect_1.zip" gives "effect_1"; a name without a dot is returned as it is.
     */
    public static String getNameWithoutExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
