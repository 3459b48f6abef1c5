package app.storage

import app.core.BaseApplication
import app.customer2.CustomerRecord
import at.lansarix.android.app.ApplicationImpl
import io.reactivex.Observable

/** The login state for the side menu: the session of the customer session manager and its login flag. */
object SessionState {
    fun observeSession(): Observable<CustomerRecord> =
        (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().stateSubject

    fun observeLoggedIn(session: CustomerRecord): Observable<Boolean> = Observable.just(session.loggedIn)
}
