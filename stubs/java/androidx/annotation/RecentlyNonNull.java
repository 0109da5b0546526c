/*
 * Stand-in for the RecentlyNonNull annotation that Google Play services ships, which is not
 * served here.
 */
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
