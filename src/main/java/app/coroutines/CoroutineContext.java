/*
 * Keyed set of context elements that can be folded over, looked up, reduced by key and combined.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
    <R> R fold(R initial, Function2<? super R, ? super Element2, ? extends R> operation);

    <E extends Element2> E get(Key2<E> key);

    CoroutineContext minusKey(Key2<?> key);

    CoroutineContext plus(CoroutineContext context);
}
