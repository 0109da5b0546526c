/*
 * Reads a stream to its end into memory through StreamCopier and decodes the collected bytes as
 * UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static String readString(InputStream in, int bufferSize) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamCopier.copy(in, out, bufferSize);
        return out.toString("UTF-8");
    }
}
