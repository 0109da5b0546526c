package unnamed;

import android.text.Html;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MadStrings {
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Ad texts may carry HTML entities and tags; this is the text they stand for.
     */
    public static CharSequence toDisplayText(String s) {
        return s == null ? "" : Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * A file name fixed for the URL: the MD5 of the URL in hex.
     */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(String.valueOf(url).hashCode());
        }
    }
}
