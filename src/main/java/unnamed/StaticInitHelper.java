package unnamed;

/**
 * Hook run once the application, or a class's static string table, is set up. Nothing in the
 * code reads a state it could set, so it has no work to do.
 */
public class StaticInitHelper {

    public static void init() {
    }
}
