/*
 * Defines one subscribe callback that pushes values into an ObservableEmitter.
 */
package unnamed;

import io.reactivex.ObservableEmitter;

public interface Emitter<T> {

    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
