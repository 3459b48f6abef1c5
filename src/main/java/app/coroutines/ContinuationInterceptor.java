package app.coroutines;

/**
 * As an Element2, an interceptor is itself a context entry with a key.
 */
public interface ContinuationInterceptor extends Element2 {
    int DEFAULT_FLAG = 0;

    /** The key under which a context holds its interceptor. */
    Key2<ContinuationInterceptor> Key = new Key2<ContinuationInterceptor>() {
    };

    <T> Continuation2<T> interceptContinuation(Continuation2<T> continuation);

    void releaseInterceptedContinuation(Continuation2<?> continuation);
}
