/*
 * Reports whether OkHttp's Conscrypt platform is supported and whether the loaded Conscrypt
 * version is recent enough.
 */
package app.security;

import org.conscrypt.Conscrypt;

public abstract class ConscryptUtil {
    public static boolean isEnabled() {
        return okhttp3.internal.platform.ConscryptPlatform.Companion.isSupported();
    }

    // True when the installed Conscrypt is at least version 2.1.0.
    public static boolean isVersionSupported() {
        // Checks major, then minor, then patch; for example, 2.0.5 fails on minor 0, 2.1.3 passes
        // on its patch, and 3.0.0 passes on major alone.
        Conscrypt.Version version = Conscrypt.version();
        int majorVersion = version.major();
        if (majorVersion != 2) {
            if (version.major() > 2) {
                return true;
            }
            return false;
        }
        int minorVersion = version.minor();
        if (minorVersion != 1) {
            if (minorVersion > 1) {
                return true;
            }
            return false;
        }
        if (version.patch() >= 0) {
            return true;
        }
        return false;
    }
}
