/*
 * Adapts a two-argument ResultHandler to RxJava's BiFunction by casting whatever the handler
 * returns to GeneralState.
 */
package billing.consumption

import app.auth.GeneralState
import app.consumption.ResultHandler
import io.reactivex.functions.BiFunction

internal class BiFunctionWrapper(@JvmField val function: ResultHandler) : BiFunction<Any, Any, GeneralState>{
  override fun apply(p0: Any, p1: Any): GeneralState {
    return function.invoke(p0, p1) as GeneralState
  }
}
