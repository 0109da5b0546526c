package unnamed;

import androidx.lifecycle.LifecycleObserver;

/** An object that follows an owner's lifecycle through @OnLifecycleEvent methods. */
public interface LifecycleWatcher extends LifecycleObserver {
}
