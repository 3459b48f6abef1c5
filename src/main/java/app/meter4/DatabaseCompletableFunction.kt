/*
 * Builds, for any upstream item, a Single that runs a StatementDeleteTask on the reading DAO for
 * this meter and then emits a successful GeneralState.
 */
package app.meter4

import app.database.StatementDeleteTask
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import app.auth.GeneralState
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function

class DatabaseCompletableFunction(
    private val database: M2GoDatabase,
    private val meterId: String,
    private val mode: Int
) : Function<Any, Single<GeneralState>> {

    /**
     * Mode 0 passes 1 to the task, and every other mode passes 0.
     */
    override fun apply(it: Any): Single<GeneralState> = when (mode) {
        0 -> database.getReadingDao().run {
            Completable.fromCallable(StatementDeleteTask(this, meterId, 1)).toSingle { GeneralState(true) }
        }
        else -> database.getReadingDao().run {
            Completable.fromCallable(StatementDeleteTask(this, meterId, 0)).toSingle { GeneralState(true) }
        }
    }

}
