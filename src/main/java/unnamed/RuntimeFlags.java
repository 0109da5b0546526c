/*
 * One global on/off switch, off until some code sets it to true.
 */
package unnamed;

public class RuntimeFlags {
    public static boolean enabled = false;
}
