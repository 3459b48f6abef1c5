package app.prefs

import app.login.CallbackDispatcher
import app.userdata.IndexedBiConsumer
import app.login.ResponseCallback
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class UrlReachabilityCheck(url: String, private val callback: AxisLabelFormat)
{
  val url: String
  /**
   * The answer handler reads the callback through this weak reference; the check also holds it
   * ([callback]) while it runs, so a garbage collection does not lose the answer.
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
