package unnamed;

public interface Emitter<T> {

    void subscribe(SourceEmitter<T> emitter) throws Exception;
}
