/*
 * Turns a byte count into a short label, dividing by 1024 until the value fits a unit, with one
 * decimal from KB up.
 */
package unnamed;

import java.util.Locale;

public class SizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A size for people: 512 gives "512 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB".
     */
    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes;
        int unit = 0;
        // The unit index stops at TB, so 2^50 bytes gives 1024.0 TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
