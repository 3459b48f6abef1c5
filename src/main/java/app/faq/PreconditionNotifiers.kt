package app.faq

import app.list.PreconditionType
import app.ui3.AppPrecondition
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import connection.ConnectionState
import io.reactivex.Observable
import kotlin.jvm.internal.x_2

/**
 * The streams that tell the precondition provider when a precondition may have changed: each emits
 * whether the precondition holds, whenever the state it rests on changes. A precondition that does
 * not change while the screen is shown has none.
 */
val AppPrecondition.preconditionNotifier: Observable<Boolean>?
    get() = when (this) {
        AppPrecondition.NEED_STATE_ONLINE -> ConnectionMonitor.getInstance().stateSubject.map { it == ConnectionState.ONLINE }
        else -> null
    }

val PreconditionType.preconditionNotifier: Observable<Boolean>?
    get() = when (this) {
        PreconditionType.USER_AUTHENTICATED ->
            (x_2.p() as ApplicationImpl).getCustomerSessionManager().stateSubject.map { it.isLoggedIn }
        PreconditionType.IS_NOT_MAINTENANCE ->
            (x_2.p() as ApplicationImpl).getMaintenanceRepository().stateSubject.map { !it.isMaintenance }
    }
