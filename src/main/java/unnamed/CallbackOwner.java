package unnamed;

/** Holds the Callback type that AbstractCallback implements. */
public interface CallbackOwner {

    interface Callback {
    }
}
