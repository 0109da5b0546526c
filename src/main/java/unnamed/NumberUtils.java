package unnamed;

public class NumberUtils {
    /**
     * The number in the text, or def when the text is null or not a whole number.
     */
    public static int parseInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Throwable ignored) {
            return def;
        }
    }
}
