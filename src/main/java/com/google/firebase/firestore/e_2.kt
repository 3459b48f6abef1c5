/*
 * Holds a selector a and three untyped values, and implements four callback interfaces, each of
 * which casts the values to the types it needs. apply runs d as a Function on executor c_3.
 * execute hands c_3 and d to scheduler b_2. subscribe either enqueues a DownloadManager request
 * when a is 3 or copies a stream into a private app file. then either activates remote config when
 * a is 1 or returns a failed Task. A value of the wrong type for the method called fails with
 * ClassCastException at its cast.
 */
package com.google.firebase.firestore

import app.analytics.LogCategory
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import broadcast.BooleanCallbackReceiver
import broadcast.DownloadCompletionHandler
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.util.Function
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import logging.Logger
import app.core.MainActivity
import app.list.BaseRepository
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.Executor

class e_2(
    @JvmField val b_2: Any?,
    @JvmField val a: Int,
    @JvmField val c_3: Any?,
    @JvmField val d: Any?,
) : Function<Any?, Any?>, Continuation<Any?, Any?>, SingleOnSubscribe<Boolean>, SynchronizationGuard.CriticalSection<Any?> {

    override fun apply(input: Any?): Any? {
        // A transaction's run: the update function is applied to the transaction on the executor.
        val firestoreOp = d as Function<Any?, Any?>
        // The returned Task completes with d's result, or with its exception if d throws.
        return Tasks.call(c_3 as Executor) { firestoreOp.apply(input) }
    }

    override fun execute(): Any? {
        val transportSendEvent = c_3 as TransportContext
        val event = d as EventInternal
        // The scheduler persists the event and schedules its upload.
        (b_2 as DefaultScheduler).schedule(transportSendEvent, event) { }
        return null
    }

    @Throws(FileNotFoundException::class)
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        // Any value of a other than 3 takes the file-copy branch.
        when (a) {
            3 -> {
                val mainActivity = b_2 as MainActivity
                val request = c_3 as DownloadManager.Request
                val loadingFinishedHandler = d as DownloadCompletionHandler

                // Emits an error when enqueue or registration throws, or when the service is not
                // a DownloadManager; failures are logged.
                var started = false
                try {
                    val service = mainActivity.getSystemService(Context.DOWNLOAD_SERVICE)
                    (service as? DownloadManager)?.apply {
                        enqueue(request)
                        mainActivity.registerReceiver(
                            BooleanCallbackReceiver(loadingFinishedHandler),
                            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                            Context.RECEIVER_EXPORTED
                        )
                        started = true
                    }
                } catch (e: Throwable) {
                    Logger.error(e, "Download failed", "PDFContent", LogCategory.M2LogCategoryNetwork)
                }
                if (started) emitter.onSuccess(true)
                else emitter.onError(IllegalStateException("Download not started"))
            }
            else -> {
                val activity = b_2 as MainActivity
                val repo = c_3 as BaseRepository<*>
                val pdfItemData = d as InputStream

                // MODE_PRIVATE replaces any existing file with that name. An exception from
                // opening is outside the try, so it leaves subscribe, and Single.create turns it
                // into onError.
                val pdFile = activity.openFileOutput(repo.fileName, Context.MODE_PRIVATE)
                var result = false

                pdFile.use {
                    try {
                        pdfItemData.use { input -> input.copyTo(it) }
                        pdFile.close()
                        pdfItemData.close()
                        result = true
                    } catch (e: Throwable) {
                        // Copy failures are only logged; result stays false, so the subscriber
                        // gets success(false) rather than an error.
                        Logger.error(null, e.message ?: "", "FirebaseCardManager", null)
                    }
                }

                // Once the subscriber is disposed, neither processing nor the emitter is notified.
                if (!emitter.isDisposed) {
                    if (result)
                        // processing receives true only after a successful copy, before the
                        // emitter's success.
                        repo.processing.onNext(true)
                    emitter.onSuccess(result)
                }
            }
        }
    }

    /**
     * The incoming task is not read in either branch.
     */
    override fun then(task: Task<Any?>): Any? {
        // Only 1 selects the remote-config call (activating the fetched values once the fetched and
        // active configs are read); any other value takes the realtime client's call, which needs
        // the installation id and token tasks to have succeeded and has no server to stream from.
        return when (a) {
            // The Task from activate is returned as this continuation's value rather than awaited.
            1 -> (b_2 as FirebaseRemoteConfig).activate()
            else -> {
                val firstTask = this.c_3 as Task<*>
                val secondTask = this.d as Task<*>
                // Prefers c_3's exception, then d's, then a new IOException. For example, if c_3
                // succeeded and d failed, d's exception is used.
                Tasks.forException<Any?>(firstTask.exception ?: secondTask.exception
                    ?: java.io.IOException("No realtime Remote Config server"))
            }
        }
    }
}
