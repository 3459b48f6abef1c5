/*
 * Supplies lambdas that back lazy properties: the Firebase Analytics instance, and package info
 * read once into packageInfo, whose absence makes the version providers fall back to an empty name
 * and code 0.
 */
package app.analytics

import app.core.BaseApplication
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * Collection of providers for common app values, used to back lazy properties
 */
internal object AppInfoProvider {
    val ANALYTICS_PROVIDER = {
        i(AnalyticsBase.DEFAULT_FLAGS, LogCategory.M2LogCategoryAnalytics) { Firebase.analytics }
    }

    val PACKAGE_INFO_PROVIDER = {
        try {
            with(BaseApplication.appHolder) {
                appContext.packageManager.getPackageInfo(appContext.packageName, 0)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // A failed lookup yields null instead of throwing.
            null
        }
    }
    val packageInfo by lazy(PACKAGE_INFO_PROVIDER)

    val VERSION_NAME_PROVIDER = { packageInfo?.versionName ?: "" }
    val VERSION_CODE_PROVIDER = { packageInfo?.versionCode ?: 0 }

}
