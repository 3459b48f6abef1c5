package app.util

import android.view.View
import app.prefs.applySchedulers as schedulersOfPrefs
import app.prefs.setClickAction as clickActionOfPrefs
import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single

// The helpers of app/prefs/UiUtils.kt under the names and in the package that their callers use.

fun Completable.applySchedulers(): Completable = schedulersOfPrefs()

fun <T> Flowable<T>.applySchedulers(): Flowable<T> = schedulersOfPrefs()

fun <T> Observable<T>.applySchedulers(): Observable<T> = schedulersOfPrefs()

fun <T> Single<T>.applySchedulers(): Single<T> = schedulersOfPrefs()

fun <T> Observable<T>.operateOnUI(): Observable<T> = schedulersOfPrefs()

fun <T> Observable<T>.observeOnMain(): Observable<T> = schedulersOfPrefs()

fun toDisplayString(value: Any?): String = app.prefs.toDisplayString(value)

fun Int.toDisplayString(): String = app.prefs.toDisplayString(this)

fun resolveString(value: Any?): String = app.prefs.toDisplayString(value)

fun getStringResource(value: Any?): String = app.prefs.toDisplayString(value)

fun localize(value: Any?): String = app.prefs.toDisplayString(value)

fun View.setClickAction(listener: (View) -> Unit) = clickActionOfPrefs(listener)

/** The file name of the profile image of [userId], as the session manager names it. */
fun profileImageFileName(userId: String): String =
    (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().profileImageFileName(userId)
