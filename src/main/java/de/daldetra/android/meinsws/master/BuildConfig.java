package de.daldetra.android.meinsws.master;

/** The build constants of the app (Gradle writes this class in an Android build). */
public final class BuildConfig
{
    /** A logged-in session without stored credentials ends after this many idle seconds. */
    public static final long LOGIN_TIMEOUT_SECONDS = 600L;
    /** Remote Config values are fetched at most once in this many seconds. */
    public static final long REMOTE_CONFIG_DELAY = 3600L;
}
