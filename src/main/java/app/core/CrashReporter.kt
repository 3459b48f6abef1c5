/*
 * Holds the Crashlytics singleton, obtained when the reporter is constructed.
 */
package app.core

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter {
    val crashlytics : FirebaseCrashlytics = FirebaseCrashlytics.getInstance()
}
