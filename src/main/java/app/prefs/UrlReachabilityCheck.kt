package app.prefs

import app.login.CallbackDispatcher
import app.userdata.IndexedBiConsumer
import app.login.ResponseCallback
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class UrlReachabilityCheck(url: String, callback: AxisLabelFormat)
{
  val url: String
  /**
   * The callback is held weakly, so a pending check does not by itself keep the callback
   * reachable.
   */
  private val callbackRef: WeakReference<AxisLabelFormat>
  var subscription: Disposable? = null

  /** The callback, under the name the check's answer handler reads it (ResponseCallback kind 7). */
  val target: WeakReference<AxisLabelFormat> get() = callbackRef

  init
  {
    this.url = url
    callbackRef = WeakReference<AxisLabelFormat>(callback)
  }

  fun start()
  {
    val source = Single.create(CallbackDispatcher(this, 27))
    val applied = source.applySchedulers()
    subscription = applied.subscribe(IndexedBiConsumer(ResponseCallback(this, 7), 23))
  }
}
