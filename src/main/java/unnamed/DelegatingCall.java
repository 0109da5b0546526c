package unnamed;

/**
 * An abstract {@link io.grpc.n} that forwards {@link #a()} to {@link #delegate()}.
 */
public abstract class DelegatingCall<T extends io.grpc.n<T>> extends io.grpc.n<T> {
  protected int maxMessageSize = 4 * 1024 * 1024;

  protected DelegatingCall() {
  }
  /** Returns the delegate {@link io.grpc.n}. */
  protected abstract io.grpc.n<?> delegate();


  @Override
  public BuildResult a() {
    return delegate().a();
  }

  @Override
  public String toString() {
    return ObjectsUtil.toStringHelper(this).add("delegate", delegate())
               .toString();
  }
}
