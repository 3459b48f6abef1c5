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
import com.google.firebase.firestore.util.Function
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import logging.Logger
import app.core.MainActivity
import app.list.BaseRepository
import java.io.FileNotFoundException
import java.io.InputStream
import java.util.concurrent.Executor

/**
 * Every interface method casts the same three fields to different types, so each instance serves
 * one role only; the role a caller uses must match how the fields were filled.
 */
class e_2(
    @JvmField val b_2: Any?,
    @JvmField val a: Int,
    @JvmField val c_3: Any?,
    @JvmField val d: Any?,
) : Function<Any?, Any?>, Continuation<Any?, Any?>, SingleOnSubscribe<Boolean>, SynchronizationGuard.CriticalSection<Any?> {

    override fun apply(input: Any?): Any? {
        val firestoreOp = d as Transaction.Function<*>
        val executorOp = input as com.google.firebase.firestore.core.Transaction
        return FirebaseFirestore.c(b_2 as FirebaseFirestore, c_3 as Executor, firestoreOp, executorOp)
    }

    /**
     * Like apply, this ignores a and relies only on the casts below.
     */
    override fun execute(): Any? {
        val transportSendEvent = c_3 as TransportContext
        val event = d as EventInternal
        return DefaultScheduler.a(b_2 as DefaultScheduler, transportSendEvent, event)
    }

    @Throws(FileNotFoundException::class)
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        // Only 3 selects the download path; every other value takes the file-copy path.
        when (a) {
            3 -> {
                val mainActivity = b_2 as MainActivity
                val request = c_3 as DownloadManager.Request
                val loadingFinishedHandler = d as DownloadCompletionHandler

                // Emits true even when enqueue or registration throws, or when the service is not
                // a DownloadManager; failures are only logged.
                try {
                    val service = mainActivity.getSystemService(Context.DOWNLOAD_SERVICE)
                    (service as? DownloadManager)?.apply {
                        enqueue(request)
                        mainActivity.registerReceiver(
                            BooleanCallbackReceiver(loadingFinishedHandler),
                            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                            Context.RECEIVER_EXPORTED
                        )

                    }
                } catch (e: Throwable) {
                    Logger.error(e, "Download failed", "PDFContent", LogCategory.M2LogCategoryNetwork)
                }
                emitter.onSuccess(true)
            }
            else -> {
                val activity = b_2 as MainActivity
                val repo = c_3 as BaseRepository<*>
                val pdfItemData = d as InputStream

                // MODE_PRIVATE replaces any existing file of this name.
                val pdFile = activity.openFileOutput(repo.fileName, Context.MODE_PRIVATE)
                // Stays false if the copy throws, so a partial file is reported as a failure.
                var result = false

                pdFile.use {
                    try {
                        pdfItemData.copyTo(it)
                        pdFile.close()
                        pdfItemData.close()
                        result = true
                    } catch (e: Throwable) {
                        Logger.error(null, e.message ?: "", "FirebaseCardManager", null)
                    }
                }

                // A disposed emitter gets nothing, and the repository's service is not notified
                // even after a successful copy.
                if (!emitter.isDisposed) {
                    if (result)
                        repo.service.onNext(true)
                    emitter.onSuccess(result)
                }
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        // Only 1 selects the remote-config call; any other value takes the realtime-client call.
        return when (a) {
            1 -> {
                val firstTask = c_3 as Task<*>
                val secondTask = d as Task<*>
                FirebaseRemoteConfig.h(b_2 as FirebaseRemoteConfig, firstTask, secondTask, task)
            }
            else -> {
                val client = this.b_2 as ConfigRealtimeHttpClient
                val firstTask = this.c_3 as Task<*>
                val secondTask = this.d as Task<*>

                ConfigRealtimeHttpClient.b(client, firstTask, secondTask, task)
            }
        }
    }
}
