package unnamed;

import android.text.TextUtils;

public class StringMatcher {

    /** True when the comma-separated list holds the value, e.g. "a.b, c.d" holds "c.d". */
    public static boolean contains(String list, String value) {
        if (TextUtils.isEmpty(list) || TextUtils.isEmpty(value)) {
            return false;
        }
        for (String item : list.split(",")) {
            if (item.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
