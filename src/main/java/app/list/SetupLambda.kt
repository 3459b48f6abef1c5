/*
 * Packs several unrelated one-argument lambdas into one class, choosing the body by index. The
 * companion exposes one shared instance per index for use with DispatchFunction and Rx operators.
 */
package app.list

import app.core.BaseApplication
import app.chart.ChartDispatchLambda
import app.customer2.CustomerRecord
import app.ui3.NavigationEvent
import app.downpayment2.SortComparator
import app.session.SessionController as UserModule
import at.lansarix.android.app.ApplicationImpl

class SetupLambda(private val index: Int) : (Any?) -> Any?
{
  override fun invoke(p1: Any?): Any?
  {
    return when (index)
    {
      // Pushes DOCUMENT_VIEW to the first registered UserModule, if any, and returns Unit either
      // way.
      0 ->
      {
        (BaseApplication.appHolder.appInstance as ApplicationImpl).modules
          .find { it is UserModule }
          ?.let {
            (it as UserModule).stateSubject.onNext(NavigationEvent.DOCUMENT_VIEW)
          }
        Unit
      }
      
      // keeps only the pairs, sorts them and returns their second values
      1 -> (p1 as Array<*>)
        .map { it as? Pair<*, *> }
        .filterNotNull()
        .sortedWith(SortComparator(7))
        .map { it.second as String }
      
      2 -> (p1 as CustomerRecord).value
      
      3 ->
      {
        // Returns an Observable over the session manager's state. Each item is mapped by
        // ChartDispatchLambda with this login flag and cast to Boolean through case 2.
        val isLoggedIn = p1 as Boolean
        (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map(
            DispatchFunction(ChartDispatchLambda(isLoggedIn, 14), 2)
          )
      }
      
      4 -> !(p1 as MaintenanceState).isMaintenance
      
      else -> MaintenanceState(false, null, null)
    }
  }
  
  companion object
  {
    @JvmField
    val TRACK_DOCUMENT_VIEW = SetupLambda(0)
    
    @JvmField
    val SORTED_SECOND_VALUES = SetupLambda(1)
    
    @JvmField
    val CUSTOMER_VALUE = SetupLambda(2)
    
    @JvmField
    val LOGIN_STATE = SetupLambda(3)
    
    @JvmField
    val NOT_IN_MAINTENANCE = SetupLambda(4)
    
    @JvmField
    val SETUP_TO_STATE = SetupLambda(5)
  }
}
