package app.common

import app.prefs.applySchedulers as schedulersOfPrefs
import app.prefs.isBeforeToday as isBeforeTodayOfPrefs
import app.hint.HintSource
import app.prefs.PreferenceStore
import app.security.UiHelper
import app.ui3.FragmentId
import app.util.AppHelper
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.jvm.internal.formatGermanNumber
import kotlin.jvm.internal.formatPrice
import tutorial.DocumentLinkListener

// The helpers of app/prefs/UiUtils.kt under the names and in the package that their callers use.

fun <T> Observable<T>.applySchedulers(): Observable<T> = schedulersOfPrefs()

fun <T> Single<T>.applySchedulers(): Single<T> = schedulersOfPrefs()

fun Int.toDisplayString(): String = app.prefs.toDisplayString(this)

fun getLocalizedString(value: Any?): String = app.prefs.toDisplayString(value)

fun Date.isBeforeToday(): Boolean = isBeforeTodayOfPrefs()

/** The price with [digits] decimals and a euro sign, as formatPrice gives it. */
fun Double.doubleFormatPrice(digits: Int?): String = formatPrice(this, digits)

fun ApplicationImpl.getDateFormat(): SimpleDateFormat = app.example.ui.getDateFormat(this)

/**
 * Stores false under the listener's key, so that its tutorial counts as not seen and shows again;
 * AppHelper.enableField stores true there.
 */
fun disableField(listener: DocumentLinkListener) {
    listener.checkStoragePreferencesKey()
    PreferenceStore.putBoolean2(listener.storagePreferencesKey, false)
}

/** The number in German notation with the given fraction digits, as formatGermanNumber gives it. */
fun formatNumber(value: Double, minDigits: Int?, maxDigits: Int?): String = formatGermanNumber(value, minDigits, maxDigits)

/** The screen's title in the analytics flow, as AppHelper.resolveFlowTitle finds it; empty when it has none. */
val FragmentId.title: String
    get() = AppHelper.resolveFlowTitle(this) ?: ""

/** Whether the hint of [source] was shown already (see UiHelper.isHintShown). */
fun isHintShown(source: HintSource): Boolean = UiHelper.isHintShown(source)
