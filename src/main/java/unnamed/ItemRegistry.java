/*
 * Static holder of a gRPC client interceptor list, empty by default; reading it sets the frozen
 * flag.
 */
package unnamed;

import io.grpc.ClientInterceptor;

import java.util.Collections;
import java.util.List;

final class ItemRegistry {

  private static List<ClientInterceptor> entries = Collections.emptyList();
  private static boolean frozen;

  /** Returns the contents of the registry. */
  static synchronized List<ClientInterceptor> getEntries() {
    frozen = true;
    return entries;
  }

}
