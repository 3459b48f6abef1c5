/*
 * Routes many unrelated library callbacks through one class. Each override casts the stored target
 * to the type its callback needs. Where one interface method serves several callers, it branches
 * on kind. The instance holds no other state, so the constructor's target and kind must match the
 * callback it is registered as; a mismatched target fails with a ClassCastException on the first
 * call. The work ranges from Rx subscriptions that probe the network or show a reminder, through
 * Task continuations and guarded transport-runtime sections, to view callbacks for refresh,
 * accessibility, drawing, slider labels and committed input content.
 */
package app.login

import android.content.Context
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.os.CancellationSignal
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ListenableWorker
import androidx.work.impl.WorkDatabase

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.domain.features.meter.workers.MeterRemindWorker

import app.core.BaseApplication

import com.google.android.datatransport.Transformer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.slider.LabelFormatter
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView

import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.prefs.UrlReachabilityCheck
import app.prefs.applySchedulers
import app.userdata.IndexedBiConsumer

import connection.ServerPinger
import connectivity.ReachabilityProbe

import app.list.BaseRepository
import app.list.FirestoreSubscriber
import app.list.FragmentId
import app.list.MaintenanceRepository

import de.daldetra.android.meinsws.master.R

import app.mydevice.DeviceInfoFragment as SwipeRefreshFragment

import app.list.DateFormats as Formatters

import app.util.AppHelper

import grid.HomeScreenBaseFragment

import app.http.HttpClients

import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.subjects.BehaviorSubject

import java.io.IOException
import java.io.InterruptedIOException
import java.net.URL
import java.util.concurrent.CountDownLatch

import app.analytics.LogCategory
import logging.Logger2

import app.meter2.CounterReading

import okhttp3.OkHttpClient
import okhttp3.Request

import app.work.TimeWorkRequests

import app.supplier.SupplierListFragment

import android.util.Log
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.google.android.gms.tasks.Tasks

/**
 * target is untyped and cast anew in every method. kind only matters in methods that contain a
 * when, and any kind not listed there falls to that method's else branch.
 */
class CallbackDispatcher(
    val target: Any,
    val kind: Int,
) : SpeedDialView.OnActionSelectedListener, InputConnectionCompat.OnCommitContentListener,
    CancellationSignal.OnCancelListener,
    SupportSQLiteOpenHelper.Factory, SynchronizationGuard.CriticalSection<Any?>,
    AccessibilityViewCommand, CanvasCompat.CanvasOperation, Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, Transformer<Any?, Any?>,
    SwipeRefreshLayout.OnRefreshListener, LabelFormatter,
    SingleOnSubscribe<Any>, CompletableOnSubscribe, OnCompleteListener<Boolean> {
    /**
     * Reads the external IP address as a plain-text body over a blocking OkHttp call, so it cannot
     * run on Android's main thread. A failed call gives an empty string instead of an error.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val probe = target as ReachabilityProbe
        val httpClients = AppHelper.getHttpClients()
        val client =
            httpClients.getClient(httpClients.defaultTimeout)
        val request = Request.Builder().url("http://ping1.provider.example/ip.php").build()
        val ip =
            try {
                // execute() blocks until the response arrives. A null body becomes an empty string
                // through orEmpty, the same value a thrown exception produces below.
                client.newCall(request).execute().body?.string().orEmpty()
            } catch (e: Exception) {
                Logger2.logMessage("g", LogCategory.M2LogCategoryNetwork, "getIp: " + e.message, null)
                ""
            }
        if ((ip.length < 50)) {
            Logger2.lazyDebugLogger
            LogCategory.M2LogCategoryAnalytics
        }
        else {
            Logger2.lazyDebugLogger
            LogCategory.M2LogCategoryAnalytics
        }
        BaseApplication.instance
        val preferences = BaseApplication.getAppComponent()
        // The stored address is read first so the preference is written only on change. For
        // example, the same address fetched twice is saved once.
        val savedIp = PreferenceStore.getConfigString(preferences, AppPreferences.EXTERN_IP_KEY)
        // Only a well-formed address that differs from the stored one is saved
        if (probe.pattern.matcher(ip).matches() &&
            ip != savedIp
        ) {
            BaseApplication.instance
            BaseApplication.getAppComponent()
            PreferenceStore.putString2(AppPreferences.EXTERN_IP_KEY, ip)
        }
        // Completion is signalled whether the address was stored, unchanged or not fetched at all,
        // so subscribers cannot tell these outcomes apart.
        emitter.onComplete()
    }

    override fun then(result: Any?): Task<Any?> {
        // Remote Config's fetch handler: once the fetched container is stored, the fetch response
        // (target) it came with is the result.
        return Tasks.forResult(target)
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            // A transaction's read of one document: the lookup must succeed with exactly one
            // document, which is the result.
            15 -> {
                // Rethrowing the task's own exception passes the original failure type on to the
                // dependent task. The `!!` relies on a failed task carrying an exception.
                if (!task.isSuccessful) throw task.exception!!
                val documents = task.result as List<*>
                // check throws IllegalStateException when the count is not exactly one, so zero or
                // two documents both fail the continuation.
                check(documents.size == 1) { "Mismatch in docs returned from document lookup." }
                return documents[0]
            }
            // The transaction's lookup, handed on as it completed.
            17 -> return task
            // A named query or a query read from the cache: the read result.
            13 -> return task.result
            14 -> return task.result
            // Crashlytics waiting for a task: the latch opens once it completes.
            12 -> {
                (target as CountDownLatch).countDown()
                return null
            }
            // Crashlytics' sent report: whether sending it succeeded.
            11 -> return task.isSuccessful
            else -> return (target as Task<*>).result
        }
    }

    /**
     * Three behaviours chosen by kind. Kind 26 polls a server for up to four seconds and emits
     * "success" or "failed". Kind 24 shows a meter reminder and emits a worker success result. Any
     * other kind emits the HTTP status code of a URL, or the error.
     */
    override fun subscribe(emitter: SingleEmitter<Any>) {
        when (kind) {
            26 -> {
                val pinger = target as ServerPinger
                // The loop starts no new attempt once 4000 ms have passed since this line, though
                // a ping already running can overrun the deadline.
                val deadline = System.currentTimeMillis() + 4000
                var reachable = false
                // Retries until the server answers, the emitter is disposed or the deadline passes
                while (!emitter.isDisposed && System.currentTimeMillis() < deadline && !reachable) {
                    try {
                        try {
                            // A false result without an exception retries at once, with no pause
                            // between attempts.
                            reachable = ServerPinger.ping(pinger.mServer)
                        } catch (e: InterruptedIOException) {
                            Logger2.lazyDebugLogger
                            LogCategory.M2LogCategoryAnalytics
                            break
                        } catch (e: IOException) {
                            if (!emitter.isDisposed) {
                                Logger2.lazyDebugLogger
                                LogCategory.M2LogCategoryAnalytics
                                // Waits 500 ms between failed attempts. With fast IOExceptions
                                // from an unreachable host, that allows about eight tries in the
                                // four seconds.
                                Thread.sleep(500L)
                            }
                        }
                    } catch (e: InterruptedException) {
                        Logger2.lazyDebugLogger
                        LogCategory.M2LogCategoryAnalytics
                        // An interrupt during the sleep also ends polling. The outcome is then
                        // settled by the checks below.
                        break
                    }
                }
                // A disposed subscriber receives nothing. The deadline is tested before reachable,
                // so a success that lands at or after the deadline is still reported as "failed".
                if (emitter.isDisposed) {
                    Logger2.lazyDebugLogger
                    LogCategory.M2LogCategoryAnalytics
                } else if (System.currentTimeMillis() >= deadline) {
                    Logger2.lazyDebugLogger
                    LogCategory.M2LogCategoryAnalytics
                    emitter.onSuccess("failed")
                } else if (reachable) {
                    Logger2.lazyDebugLogger
                    LogCategory.M2LogCategoryAnalytics
                    emitter.onSuccess("success")
                } else {
                    Logger2.lazyDebugLogger
                    LogCategory.M2LogCategoryAnalytics
                    emitter.onSuccess("failed")
                }
            }
            24 -> {
                val worker = target as MeterRemindWorker
                // The due reminder is shown (and the stored reminder switched off).
                TimeWorkRequests.showRemindNotification(worker.context)
                // The success result is emitted only after the notification call returns. A
                // throwable escaping the call reaches the subscriber as an error through
                // Single.create.
                emitter.onSuccess(ListenableWorker.Result.success())
            }
            else -> {
                val check = target as UrlReachabilityCheck
                try {
                    // A malformed string makes URL throw MalformedURLException. The catch below
                    // turns that into onError.
                    val url = URL(check.url)
                    val protocol = url.protocol.lowercase()
                    val client: OkHttpClient
                    client = if (protocol == "https") {
                        AppHelper.getHttpClients().getClient(5, false)
                    }

                    else {
                        AppHelper.getHttpClients().getClient(5, false)
                    }

                    val request = Request.Builder().url(url).build()
                    // use closes the response, releasing its connection, after reading only the
                    // status code. Any status, including 404 or 500, is therefore emitted as a
                    // success value.
                    val code = client.newCall(request).execute().use { it.code }
                    // The isDisposed checks skip emitting to a subscriber that has already left.
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(code)
                    }
                }
                catch (exception: Exception) {
                    exception.printStackTrace()
                    if (!emitter.isDisposed) {
                        emitter.onError(exception)
                    }
                }
            }
        }
    }

    // The session event's JSON bytes, as Firebase Sessions' event logger sends them.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun apply(value: Any?): Any? {
        return com.google.firebase.sessions.SessionEvents.SESSION_EVENT_ENCODER
            .encode(value as com.google.firebase.sessions.SessionEvent).toByteArray()
    }

    // WorkManager's database helper: the framework helper under the configured name and
    // callback, without backup and allowing data loss on recovery.
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val context = target as Context
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name)
                .callback(configuration.callback).noBackupDirectory(true).allowDataLossOnRecovery(true).build()
        )
    }

    /**
     * Runs inside the transport runtime's SynchronizationGuard. Kind 4 returns the event store's
     * cleanUp result, kind 5 the loaded client metrics, and the other kinds return null.
     */
    override fun execute(): Any? {
        when (kind) {
            4 -> {
                val eventStore = target as EventStore
                return eventStore.cleanUp()
            }
            5 -> return (target as ClientHealthMetricsStore).loadClientMetrics()
            // The uploader's step runs under its own guard; the scheduled contexts are ensured by
            // the work initializer.
            6 -> {
                target as Uploader
                return null
            }
            else -> {
                (target as WorkInitializer).ensureContextsScheduled()
                return null
            }
        }
    }

    /**
     * The slider value is an index counted from the end of the list. With five readings, 0.0 shows
     * the date of the last element (index 4) and 4.0 the first. toInt truncates, so 1.7 reads
     * index 3; values outside 0..lastIndex throw IndexOutOfBoundsException.
     */
    override fun getFormattedValue(value: Float): String {
        val listOfValues = target as List<*>
        return Formatters.getDateFormat(kotlin.jvm.internal.x_2.p() as ApplicationImpl)
            .format((listOfValues[listOfValues.lastIndex - value.toInt()] as CounterReading).date)
    }

    /**
     * Called once a deferred component becomes available; provider.get() obtains it. Only kind 10
     * also logs.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            // Crashlytics' native component, or Firestore's auth provider, once available.
            10 -> {
                provider.get()
                Log.d("FirebaseCrashlytics", "Crashlytics native component now available.")
            }
            else -> provider.get()
        }
    }

    /**
     * Both branches return false, which under the speed dial's listener contract lets the menu
     * close after the action.
     */
    override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as CardListFragment
                // Kind 0 reacts only to the save action and ignores every other item.
                if ((actionItem.id == R.id.fab_supplier_save)) {
                    val repository =
                        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager() as? BaseRepository<*>
                    // Because of the `as?` cast, a session manager that is not a BaseRepository is
                    // skipped without any message.
                    if ((repository != null)) {
                        // Nothing runs until subscribe. The completion observer holds the
                        // fragment, so the outcome is delivered back to it.
                        val completable = Completable.create(FirestoreSubscriber(repository as BaseRepository<Any?>, 1))
                        val completable2 = completable.applySchedulers()
                        completable2?.subscribe(CompletableCompletionObserver(fragment, 0))
                    }
                }
                return false
            }
            else -> {
                val fragment = target as SupplierListFragment
                // Action ids other than these three fall through with no effect.
                when (actionItem.id) {
                    R.id.fab_supplier_add_small -> fragment.navigate(
                        FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_ADD_SMALL
                    )
                    R.id.fab_supplier_add_big -> fragment.navigate(
                        FragmentId.FRAGMENT_M2GO_SUPPLIER_AREA_ADD_BIG
                    )
                    R.id.fab_supplier_save -> {
                        val baseRepository =
                            (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getImageItemStore() as BaseRepository<*>
                        Completable.create(FirestoreSubscriber(baseRepository as BaseRepository<Any?>, 1))
                            .applySchedulers()
                            .subscribe(CompletableCompletionObserver(fragment, 1))
                    }
                }
                return false
            }
        }
    }

    // A fragment's special effects operation is cancelled with its signal.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun onCancel() {
        (target as androidx.fragment.app.SpecialEffectsController.Operation).cancel()
    }

    override fun onCommitContent(
        contentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?,
    ): Boolean {
        // InputConnectionCompat's default: read permission is requested when granted, and the
        // content goes to the view's receive-content listener, which has taken it when nothing is
        // left over.
        if (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                // A permission request that throws makes the commit report false before anything
                // is delivered.
                contentInfo.requestPermission()
            } catch (e: Exception) {
                return false
            }
        }
        // The clip carries the content's description and its single URI. The link URI and opts
        // travel as ContentInfo fields, with the source marked as the input method.
        val clip = android.content.ClipData(contentInfo.description, android.content.ClipData.Item(contentInfo.contentUri))
        val payload = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(contentInfo.linkUri).setExtras(opts).build()
        // performReceiveContent returns the part that was not consumed. null means the view took
        // everything, which is reported as true.
        return ViewCompat.performReceiveContent(target as View, payload) == null
    }

    /**
     * A successful fetchAndActivate pushes true into the subject. A failure pushes nothing,
     * leaving the subject's previous value in place. The "version" key is logged either way; after
     * a failure it holds the active or default value.
     */
    override fun onComplete(task: Task<Boolean>) {
        val remoteConfigFetched = target as BehaviorSubject<Boolean>
        if (task.isSuccessful) {
            remoteConfigFetched.onNext(true)
            Logger2.instance.log(null, "fetchAndActivate activated", "remoteConfig", null)
        } else Logger2.instance.log(null, "fetchAndActivate unsuccessful", "remoteConfig", null)

        val string = Firebase.remoteConfig.getString("version")
        Logger2.instance.log(null, string, "remoteConfigVersion", null)
    }

    override fun onRefresh() {
        when (kind) {
            21 -> {
                (target as HomeScreenBaseFragment).registerObservers()
                // The refresh also asks the backend whether the maintenance still lasts.
                target.disposables.add(MaintenanceRepository.fetchMaintenanceState().applySchedulers()
                        .subscribe(IndexedBiConsumer(ResponseCallback(target, 10), 10)))
            }
            else -> {
                // A null adapter skips the rebuild, but the delayed runnable is still posted.
                val fragment = target as SwipeRefreshFragment
                val adapter = fragment.adapter
                if (adapter != null) {
                    val deviceInfo = fragment.collectDeviceInfo()
                    val items = adapter.items
                    // The same list instance is cleared and refilled, so the adapter's reference
                    // stays valid. notifyDataSetChanged then redraws every row.
                    items.clear()
                    items.addAll(deviceInfo)
                    adapter.notifyDataSetChanged()
                }
                // Handler() with no argument binds to the calling thread's Looper, so this must
                // run on a thread that has one. The runnable fires one second later.
                Handler().postDelayed(
                    androidx.fragment.app.d(fragment, 11),
                    1000L
                )
            }
        }
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        // The drag handle's click action: the bottom sheet is expanded or collapsed.
        return (target as BottomSheetDragHandleView).performAccessibilityAction(
            android.view.accessibility.AccessibilityNodeInfo.ACTION_CLICK,
            null
        )
    }

    override fun run(canvas: Canvas) {
        // The layout's children, drawn into the masked canvas.
        val layout = target as MaskableFrameLayout
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            // save and restoreToCount around each child undo its translate. Every child is
            // therefore offset from the layout's origin, not from the previous child.
            val count = canvas.save()
            canvas.translate(child.left.toFloat(), child.top.toFloat())
            child.draw(canvas)
            canvas.restoreToCount(count)
        }
    }
}
