package connection

import android.os.Handler
import android.os.Looper
import app.analytics.LogCategory
import app.analytics.Logger2
import app.core.BaseApplication
import app.prefs.UiUtils
import app.ui3.ActionQueue
import de.daldetra.android.meinsws.master.R
import executor.ExecutorHolder
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * This class acts to the exterior as singleton.
 *
 *
 * For checking our connection status use [isOnline]; every change of the state
 * is dispatched as [ConnectionEvent.ONLINESTATE_CHANGED].
 */
class ConnectionMonitor : ActionQueue() {

    /**
     * the current state of the connection; setting a new state notifies all listeners
     * and (re)schedules the timeout task
     */
    var state: ConnectionState = ConnectionState.PENDING
        set(value) { synchronized(this@ConnectionMonitor) {
            // remember earlier state
            val oldState = field
            // set new state
            var nS = value
            // While enabled, every assignment re-arms the 10 s timeout, even one that leaves the
            // state unchanged, and OFFLINE is stored as LIMITED.
            if (enabled) {
                // offline is only reported as limited
                if (ConnectionState.OFFLINE === nS) nS = ConnectionState.LIMITED

                // cancel old state monitoring and bind new
                val futures = ExecutorHolder.scheduledFutures
                val future = futures[timeoutTask]
                if (future != null) {
                    future.cancel(true)
                }
                val executor = ExecutorHolder.scheduledExecutor
                executor.remove(timeoutTask)
                // The map is keyed by the single timeoutTask instance, so the previous future is
                // cancelled and replaced and only one timeout per monitor stays scheduled.
                futures[timeoutTask] = executor.schedule(timeoutTask, 10000L, TimeUnit.MILLISECONDS)
            }

            // Unchanged states stop here, after the timeout was re-armed, so observers hear only
            // real changes.
            if (oldState === nS) return
            Logger2.debug(LOG_TAG,
                    LogCategory.M2LogCategoryAnalytics, "setState: ${nS.toString()}")
            // set state
            field = nS

            // notify all observers
            stateSubject!!.onNext(nS)
            setChanged()
            dispatch(ConnectionEvent.ONLINESTATE_CHANGED)
        } }
    /**
     * [BehaviorSubject] can be subscribed, which then will
     * automatically change over time
     */
    val stateSubject = BehaviorSubject.createDefault<ConnectionState>(ConnectionState.PENDING)!!

    /**
     * determines, whether offline is reported as limited and the timeout task is scheduled
     * on every state change; currently this is always `true`.
     *
     */
    private val enabled: Boolean = true

    /**
     * checks the current state of the connectivity
     *
     * @return `true` when online, `false` otherwise
     */
    val isOnline: Boolean get() = state === ConnectionState.ONLINE

    /** [isOnline] in the call form of the consumption screens. */
    @JvmName("isOnlineNow")
    fun isOnline(): Boolean = state === ConnectionState.ONLINE

    fun isConnected(): Boolean = isOnline

    /** The states as they change, starting with the current one. */
    val stateObservable: Observable<ConnectionState> get() = stateSubject

    /** [stateSubject] under the names its other callers use. */
    val connectionState: BehaviorSubject<ConnectionState> get() = stateSubject

    val observable: Observable<ConnectionState> get() = stateSubject

    /** Set while the activity is paused; a check that comes due then is skipped. */
    var isPaused = false

    /** Checks the connection once; onPause of the activity cancels it when still pending. */
    val checkTask = Runnable { if (!isPaused) checkConnection() }

    /**
     * Called when the activity resumes: checks the connection again, through the shared
     * scheduler so that a pause before it runs can cancel it.
     */
    fun resume() {
        isPaused = false
        ExecutorHolder.runnables.add(checkTask)
        ExecutorHolder.futures[checkTask] = ExecutorHolder.scheduledExecutor.schedule(checkTask, 0L, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs 10 s after the last assignment and only turns PENDING into LIMITED. That assignment
     * re-arms the timer once more, and the next run finds LIMITED and does nothing.
     */
    private val timeoutTask = Runnable {
        // if we aren't changing the state in the meantime to ONLINE or OFFLINE,
        // our state is distorted anyway
        synchronized(this@ConnectionMonitor) { if (state === ConnectionState.PENDING) state = ConnectionState.LIMITED }
    }

    /**
     * sets the new [ConnectionState] from the result of a server ping and
     * notifies all tasks, which are currently waiting for the server answer
     *
     * @param s `"success"`, when the server was reachable
     */
    fun onPingResult(s: String) {
        Logger2.debug(LOG_TAG,
                LogCategory.M2LogCategoryAnalytics, "onPingResult: $s")

        // Any string other than exactly "success", including "failed", counts as OFFLINE, which
        // the setter stores as LIMITED.
        when {
            "success".equals(s) -> {
                Logger2.debug(LOG_TAG,
                        LogCategory.M2LogCategoryAnalytics, "server reachable")
                state = ConnectionState.ONLINE
                // The own state is set before the waiting listeners are updated. Clearing under
                // the lock means each listener is updated by exactly one result.
                synchronized(pendingCallbacks) {
                    if (!pendingCallbacks.isEmpty()) {
                        pendingCallbacks.forEach {
                            it.monitor.state = ConnectionState.ONLINE
                        }
                        pendingCallbacks.clear()
                    }
                }
            }
            else -> {
                state = ConnectionState.OFFLINE
                synchronized(pendingCallbacks) {
                    if (!pendingCallbacks.isEmpty()) {
                        pendingCallbacks.forEach {
                            it.monitor.state = ConnectionState.OFFLINE
                        }
                        pendingCallbacks.clear()
                    }
                }
            }
        }

        // Drops the reference to the finished pinger. A later check sets a new one.
        pinger = null

    }

    var pinger: ServerPinger? = null


    /**
     * checks the current state of the connection by pinging one of the two
     * configured servers; the waiting [DocumentLinkListener]s are notified,
     * when the ping result arrives
     *
     */
    fun checkConnection() {
        // check one time
        val d1 = TimingStats()

        // dispose old subscription
        if (d1.disposable != null) d1.disposable!!.dispose()


        d1.disposable = UiUtils.applySchedulers(Completable.create { emitter ->
            d1.start(emitter)
        }).subscribe()

        // Every call queues a new listener. The next ping result releases all queued listeners,
        // whichever ping produced it.
        val d = DocumentLinkListener(this)
        synchronized(pendingCallbacks) {
            pendingCallbacks.add(d)
        }

        val pingStrings = arrayOf(
                BaseApplication.appHolder.getResourceString(R.string.url_lansarix_ping_1)
                        .replace("http", "https"),
                BaseApplication.appHolder.getResourceString(R.string.url_lansarix_ping_2)
                        .replace("http", "https"))
        // Each check picks one of the two URLs with equal probability.
        val pingServer = pingStrings[Random().nextInt(2)]
        Logger2.debug(LOG_TAG,
                LogCategory.M2LogCategoryAnalytics, "Pinging server: $pingServer")
        val mainHandler = Handler(Looper.getMainLooper())
        // Runs CheckOnline on the main thread. The network call itself is moved to the io
        // scheduler there.
        mainHandler.post(CheckOnline(this, pingServer))
    }

    /**
     * pings the given server in the background and passes the result
     * to the [PingResultHandler]
     */
    class CheckOnline internal constructor(private val monitor: ConnectionMonitor,
                                           private val pingServer: String) : Runnable {
        override fun run() {
            val pinger = ServerPinger(pingServer)
            monitor.pinger = pinger
            // The boolean is mapped to the strings onPingResult expects. A thrown error is also
            // passed to PingResultHandler, so every ping ends in onPingResult.
            pinger.subscription = Single.fromCallable { if (ServerPinger.ping(pinger.mServer)) "success" else "failed" }
                    .subscribeOn(Schedulers.io())
                    .subscribe { result, t -> PingResultHandler(result, t) }
        }
    }


    companion object {
        val LOG_TAG = ConnectionMonitor::class.java.simpleName

        /**
         * manages a list of [DocumentLinkListener]s,
         * which are waiting for the server ping to return results
         */
        @JvmField
        val pendingCallbacks = ArrayList<DocumentLinkListener>()

        @JvmStatic
        fun getPendingCallbacks(): ArrayList<DocumentLinkListener> = pendingCallbacks

        val listeners: ArrayList<DocumentLinkListener> get() = pendingCallbacks

        // Instances + Factories
        /**
         * pseudo-singleton [ConnectionMonitor]
         *
         */
        @Suppress("UNCHECKED_CAST")
        val monitorLazy: Lazy<ConnectionMonitor> = lazy(ConnectionFactory.monitorFactory) as Lazy<ConnectionMonitor>

        /**
         * lazy defaults to synchronized initialization, so concurrent first calls still share one
         * monitor created by monitorFactory.
         */
        val monitor: ConnectionMonitor
            get() {
                return ConnectionMonitor.monitorLazy.value
            }

        val instance: ConnectionMonitor
            @JvmName("instance") get() = monitor

        @JvmStatic
        fun getInstance(): ConnectionMonitor = monitor

        /**
         * pseudo-singleton [ConnectionBroadcastReceiver]
         *
         */
        @Suppress("UNCHECKED_CAST")
        val receiverLazy: Lazy<ConnectionBroadcastReceiver> = lazy(ConnectionFactory.receiverFactory) as Lazy<ConnectionBroadcastReceiver>;
        /**
         * @return default instance, which is always `non-null`
         */
        val receiver: ConnectionBroadcastReceiver
            get() = ConnectionMonitor.receiverLazy.value
    }

}
