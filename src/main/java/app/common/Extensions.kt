package app.common

import app.prefs.applySchedulers as schedulersOfPrefs
import app.prefs.isBeforeToday as isBeforeTodayOfPrefs
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

// The helpers of app/prefs/UiUtils.kt under the names and in the package that their callers use.

fun <T> Observable<T>.applySchedulers(): Observable<T> = schedulersOfPrefs()

fun <T> Single<T>.applySchedulers(): Single<T> = schedulersOfPrefs()

fun Int.toDisplayString(): String = app.prefs.toDisplayString(this)

fun getLocalizedString(value: Any?): String = app.prefs.toDisplayString(value)

fun Date.isBeforeToday(): Boolean = isBeforeTodayOfPrefs()
