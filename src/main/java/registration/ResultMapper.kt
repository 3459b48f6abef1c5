/*
 * Maps registration results into values for the caller to use or chain on; two shared instances
 * cover both modes.
 */
package registration

import app.auth.GeneralState
import app.auth.OptionsState
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Single
import kotlin.jvm.internal.x_2
import logging.Logger

/**
 * mapperType 0 logs and returns Unit; any other value turns a GeneralState into a
 * Single<OptionsState>.
 */
class ResultMapper(private val mapperType: Int) : (Any?) -> Any? {
  override fun invoke(v: Any?): Any? {
    when (mapperType) {
      0 -> {
        v as String
        Logger.instance.log(null, "", "", null)
        return Unit
      }
      else -> {
        val ptr = v as GeneralState
        // Success yields OptionsState(true, null, true); failure keeps the state's error and
        // yields OptionsState(false, error, false).
        return if (ptr.successful) {
          (x_2.p() as ApplicationImpl).getCustomerSessionManager().let { Single.just(OptionsState(true, null, true)) }
        } else Single.just(OptionsState(ptr.successful, ptr.error, false))
      }
    }
  }

  companion object {
    /**
     * Each instance holds only its mode, so one of each can serve all callers.
     */
    val DEFAULT_MAPPER = ResultMapper(0)

    val ALT_MAPPER = ResultMapper(1)
  }
}
