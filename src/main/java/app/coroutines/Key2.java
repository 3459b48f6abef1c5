package app.coroutines;

/**
 * Key of an element of a CoroutineContext; E is the type of the element stored under it.
 */
public interface Key2<E extends Element2> {
}
