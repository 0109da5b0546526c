/*
 * Every public method passes its argument to one private close, so input streams, output streams
 * and readers all get the same quiet handling.
 */
package unnamed;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/** Closes streams quietly: null is skipped and a failure to close is ignored. */
public class FileCloser {

    public static void closeInputStream(InputStream stream) {
        close(stream);
    }

    public static void closeOutputStream(OutputStream stream) {
        close(stream);
    }

    public static void closeReader(Reader reader) {
        close(reader);
    }

    public static void closeQuietly(Closeable closeable) {
        close(closeable);
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Catching Throwable rather than only IOException also swallows runtime exceptions and
        // errors thrown by close, so no failure ever reaches the caller.
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
