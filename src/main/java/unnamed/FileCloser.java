package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

public class FileCloser {
    public static void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
