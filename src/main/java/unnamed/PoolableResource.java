package unnamed;

/**
 * An object that goes back to the pool it came from when recycled.
 */
public abstract class PoolableResource {

    public abstract void recycle();

    public interface ResourceReleaser<T> {
        void release(T resource);
    }
}
