package app.coroutines;

import app.functions.BarSelectionCallback;

/**
 * Element2 extends this, so a single element already counts as a context.
 */
public interface CoroutineContext {
    <R> R fold(R initial, BarSelectionCallback operation);

    <E extends Element2> E get(Key2 key);

    CoroutineContext minusKey(Key2 key);

    CoroutineContext plus(CoroutineContext context);
}
