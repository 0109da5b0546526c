/*
 * Static helpers used within the okio package: byte-range comparison, bounds checking, rethrowing
 * without a throws clause, and byte-order reversal.
 */
package okio;

import java.nio.charset.Charset;

final class Util {
	
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	
	/**
	 * The caller must keep both ranges inside their arrays, or ArrayIndexOutOfBoundsException
	 * escapes. A byteCount of zero returns true.
	 */
	public static boolean arrayRangeEquals(byte[] left, int leftOffset, byte[] right, int rightOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (left[leftOffset + i] != right[rightOffset + i]) {
                return false;
            }
        }
        return true;
    }
	
    public static void checkOffsetAndCount(long size, long offset, long byteCount) {
        // The OR is negative if either value is negative. Subtracting instead of adding avoids
        // long overflow: size 10, offset 4, byteCount 7 fails because 6 < 7.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                    size, offset, byteCount));
        }
    }
    
    // Rethrows any throwable without declaring it.
    public static void sneakyRethrow(Throwable throwable) {
        Util.<RuntimeException>sneakyThrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Reverses the byte order of an int.
    public static int reverseBytesInt(int i) {
        // 0x11223344 becomes 0x44332211. The unsigned >>> keeps the top byte from sign-extending.
        return (i & 0xff000000) >>> 24
                | (i & 0x00ff0000) >>> 8
                | (i & 0x0000ff00) << 8
                | (i & 0x000000ff) << 24;
    }

    // Reverses the byte order of a short.
    public static short reverseBytesShort(short s) {
        // Masking to 16 bits drops the sign extension of a negative short before shifting.
        int i = s & 0xffff;
        int reversed = (i & 0xff00) >>> 8
                | (i & 0x00ff) << 8;
        return (short) reversed;
    }
}
