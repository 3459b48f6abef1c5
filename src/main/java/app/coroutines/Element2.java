/*
 * Context element that is itself a context and exposes its own key.
 */
package app.coroutines;

public interface Element2 extends CoroutineContext {
    @Override
    <E extends Element2> E get(Key2<E> key);

    Key2<?> getKey();
}
