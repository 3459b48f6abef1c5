package io.belvofen.sdk;

/**
 * Debug logging hooks; they do nothing in this build.
 */
final class DebugLog {
    /**
     * Arguments are still built at each call site and then discarded.
     */
    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message, Throwable relatedException) {
    }
}
