package unnamed;

import java.util.List;

final class ItemRegistry {

  private static List<RegistryEntry> entries;
  private static boolean frozen;

  /** Returns the contents of the registry. */
  static synchronized List<RegistryEntry> getEntries() {
    frozen = true;
    return entries;
  }

}
