package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that a background thread can post to.
 */
public class AppLiveData<T> extends MutableLiveData<T> {
    public void post(T value) {
        postValue(value);
    }
}
