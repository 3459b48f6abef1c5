/*
 * Resumable callback that carries a coroutine context and takes one result object.
 */
package app.coroutines;

public interface Continuation2<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
