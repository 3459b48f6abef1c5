/*
 * Adapts a stored action into an RxJava Function whose behaviour is picked by an integer case.
 * Most cases invoke the action as a one-argument lambda and cast its result to the type that case
 * expects. A few cases delegate to helper mappers instead. Because apply returns Any, a wrong cast
 * surfaces as a ClassCastException, which Rx operators such as map deliver downstream as an error.
 */
package app.list

import app.auth.GeneralState
import app.events.PostboxRepositoryHelper
import app.home.State
import app.invoice3.entity.InvoiceEntity
import app.jaltanex.JaltaNexListFragment
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.InputStream

class DispatchFunction(
  val action: Any,
  val caseIndex: Int,
) : Function<Any?, Any?>
{
  @Suppress("UNCHECKED_CAST")
  override fun apply(p0: Any): Any
  {
    // For example, MaintenanceRepository uses case 3 with SetupLambda.SETUP_TO_STATE. Any input
    // then yields MaintenanceState(false, null, null), and the cast succeeds.
    return when (caseIndex)
    {
      0 -> DispatchHelpers.mapValue(p0, action as (Any?) -> Any?)
      1 -> DispatchHelpers.mapSource(p0, action as (Any?) -> Any?)
      2 -> (action as (Any?) -> Any?).invoke(p0) as Boolean
      3 -> (action as (Any?) -> Any?).invoke(p0) as MaintenanceState
      4 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      5 -> PostboxRepositoryHelper.mapValue(p0, action as (Any?) -> Any?)
      6 -> (action as (Any?) -> Any?).invoke(p0) as InputStream
      7 -> (action as (Any?) -> Any?).invoke(p0) as Boolean
      8 -> (action as (Any?) -> Any?).invoke(p0) as List<*>
      9 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      10 -> (action as (Any?) -> Any?).invoke(p0) as List<*>
      11 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      12 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      13 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      14 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      15 -> (action as (Any?) -> Any?).invoke(p0) as Pair<*, *>
      16 -> (action as (Any?) -> Any?).invoke(p0) as Triple<*, *, *>
      17 -> (action as (Any?) -> Any?).invoke(p0) as State
      18 -> (action as (Any?) -> Any?).invoke(p0) as State
      19 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      20 -> (action as (Any?) -> Any?).invoke(p0) as ObservableSource<*>
      21 -> (action as (Any?) -> Any?).invoke(p0) as State
      22 -> (action as (Any?) -> Any?).invoke(p0) as State
      23 -> (action as (Any?) -> Any?).invoke(p0) as SingleSource<*>
      24 -> (action as (Any?) -> Any?).invoke(p0) as GeneralState
      25 -> (action as (Any?) -> Any?).invoke(p0) as SingleSource<*>
      26 -> (action as (Any?) -> Any?).invoke(p0) as SingleSource<*>
      27 -> (action as (Any?) -> Any?).invoke(p0) as GeneralState
      // Returns the raw result but rejects null with a NullPointerException, since RxJava
      // functions may not return null.
      29 -> (action as (Any?) -> Any?).invoke(p0)!!
      else ->
      {
        // Any index above 27 expects the action to be a JaltaNexListFragment.
        val fragment = action as JaltaNexListFragment
        // A GeneralState input short-circuits into a one-item Observable without touching the
        // fragment.
        if (p0 is GeneralState)
        {
          Observable.just(p0)
        }
        else
        {
          // Any List passes this cast. Other input leaves the fragment with an empty card list.
          // Either way the value returned is the invoice mark-date repository's state subject, not
          // the cards.
          fragment.cards = p0 as? List<InvoiceEntity> ?: emptyList()
          ((kotlin.jvm.internal.x_2.p() as ApplicationImpl)
            .getInvoiceMarkDateRepository().stateSubject)
        }
      }
    }
  }
}
