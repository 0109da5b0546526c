package unnamed;

import com.google.common.base.MoreObjects;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

/**
 * An abstract {@link ManagedChannelBuilder} that forwards {@link #build()} to {@link #delegate()}.
 */
public abstract class DelegatingCall<T extends ManagedChannelBuilder<T>> extends ManagedChannelBuilder<T> {
  protected int maxMessageSize = 4 * 1024 * 1024;

  protected DelegatingCall() {
  }
  /** Returns the delegate {@link ManagedChannelBuilder}. */
  protected abstract ManagedChannelBuilder<?> delegate();


  @Override
  public ManagedChannel build() {
    return delegate().build();
  }

  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).add("delegate", delegate())
               .toString();
  }
}
