/*
 * Tracks whether the app is in maintenance. fetchMaintenanceState turns the account-setup call
 * into a state. applyMaintenance logs the customer out or restarts the session, then publishes the
 * new state on stateSubject, which starts as non-maintenance.
 */
package app.list

import at.lansarix.android.app.MainActivityImpl
import app.core.BaseApplication
import app.session.SessionController as UserModule
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Date

class MaintenanceRepository
{
  // =========================== Publics ===========================
  
  companion object
  {
    // Both the setup mapping (case 3 with SETUP_TO_STATE) and the error mapper produce a state, so
    // this Single ends in a value rather than an error.
    @JvmStatic
    fun fetchMaintenanceState(): Single<Any?> =
      SIVClient.getAccountSetup()
        .map(DispatchFunction(SetupLambda.SETUP_TO_STATE, 3))
        .onErrorReturn(MaintenanceErrorMapper())
  }
  
  fun applyMaintenance(
    activity: MainActivityImpl,
    isMaintenance: Boolean,
    startDate: Date?,
    endDate: Date?
  )
  {
    if (isMaintenance)
    {
      val app = kotlin.jvm.internal.x_2.p() as ApplicationImpl
      val nav = app.getCustomerSessionManager()
      // The logout is subscribed without handlers, so its outcome is not observed here.
      nav.logout(activity, false).subscribe()
    }
    else
    {
      UserModule().start(
        activity,
        BaseApplication.appHolder.getAppInstance().settings,
      )
    }
    
    stateSubject.onNext(MaintenanceState(isMaintenance, startDate, endDate))
  }
  
  // =========================== State Flow ===========================
  
  val stateSubject: BehaviorSubject<MaintenanceState> =
    BehaviorSubject.createDefault(MaintenanceState(false, null, null))
}
