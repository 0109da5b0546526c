/*
 * Extracts a zip archive into a folder, streaming each entry through one shared 16 KB buffer.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks every entry of zip under outDir, keeping the paths stored in the archive. An entry
     * whose path would land outside outDir stops the unpacking.
     */
    public static void unzip(File zip, File outDir) throws IOException {
        // The trailing separator keeps a sibling folder such as /data/out2 from passing the prefix
        // test meant for /data/out.
        final String root = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[16384];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates the folders of entries whose folders have no directory entry of their
                // own.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // Reads only the current entry's data, ending with -1 at that entry's end.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }
}
