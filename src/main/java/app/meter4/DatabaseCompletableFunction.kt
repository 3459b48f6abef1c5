package app.meter4

import app.database.StatementDeleteTask
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import io.reactivex.Completable

class DatabaseCompletableFunction(
    private val database: M2GoDatabase,
    private val meterId: String,
    private val mode: Int
) : (Boolean) -> Any {

    /**
     * Mode 0 passes 1 to StatementDeleteTask and every other mode passes 0; the Completable is
     * wrapped as a Single.
     */
    override fun invoke(it: Boolean): Any = when (mode) {
        0 -> database.readingDao.run {
            Completable.fromCallable(StatementDeleteTask(this, meterId, 1)).toSingle {}
        }
        else -> database.readingDao.run {
            Completable.fromCallable(StatementDeleteTask(this, meterId, 0)).toSingle {}
        }
    }

}
