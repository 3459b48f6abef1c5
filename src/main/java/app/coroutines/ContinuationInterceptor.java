package app.coroutines;

/**
 * As an Element2, an interceptor is itself a context entry with a key.
 */
public interface ContinuationInterceptor extends Element2 {
    int DEFAULT_FLAG = 0;

    <T> Continuation2 interceptContinuation(Continuation2 continuation);

    void releaseInterceptedContinuation(Continuation2 continuation);
}
