/*
 * Context with no elements: fold hands back its initial value without calling the operation, get
 * yields null, minusKey returns itself, and plus returns the other context, so combining with it
 * leaves that context unchanged.
 */
package app.coroutines;

import kotlin.jvm.functions.Function2;

/**
 * The context without elements.
 */
public final class EmptyCoroutineContext implements CoroutineContext {
    /**
     * The one shared instance.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    /**
     * Private, so INSTANCE is the only instance.
     */
    private EmptyCoroutineContext() {
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super Element2, ? extends R> operation) {
        return initial;
    }

    @Override
    public <E extends Element2> E get(Key2<E> key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(Key2<?> key) {
        return this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
