package app.coroutines;

public final class EmptyCoroutineContext implements Key2 {
    /**
     * The one shared instance. It implements Key2, not CoroutineContext.
     */
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
}
