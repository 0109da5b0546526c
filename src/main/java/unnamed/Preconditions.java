/*
 * Static helpers for null-safe equality and null checks; cannot be instantiated.
 */
package unnamed;

public final class Preconditions {
    private Preconditions() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            // Fails at once with the caller's message; otherwise the value is returned so the
            // check can sit inline.
            throw new NullPointerException(message);
        }
        return value;
    }
}
