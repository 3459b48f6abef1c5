// Stand-in for firebase-analytics-ktx (not served by Maven Central): the Kotlin extension and the
// parameter builder the app calls, on the real FirebaseAnalytics (which runs here).
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import android.content.Context
import com.google.firebase.ktx.Firebase

// No FirebaseApp is set up here, so the running application is taken from the process.
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context)

class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
