package app.meter4

import app.database.DaoCallable
import app.database.StoredCounterReading
import app.meter2.CounterReading
import app.meter2.Meter2
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.Date

class SaveCounterReadingsFunction(val database: M2GoDatabase, val readings: ArrayList<CounterReading>, val meter: Meter2, val customerNumber: String, val imageName: String?, val image64: String?): Function<Any?, Single<Boolean>> {
    override fun apply(p1: Any): Single<Boolean> {
        // The first reading is the primary value and the second the optional secondary one.
        // Without a first reading this falls back to an empty counter id, the current time and
        // 0.0. The argument is ignored.
        return Completable.fromCallable(DaoCallable(5, database.getNotificationDao(), StoredCounterReading(readings.getOrNull(0)?.counterId ?: "", (readings.getOrNull(0)?.date ?: Date()).time, readings.getOrNull(0)?.reading ?: 0.0, readings.getOrNull(1)?.reading, readings.getOrNull(0)?.counterId ?: "", readings.getOrNull(1)?.counterId, meter.meterId ?: "", customerNumber, imageName, image64, readings.getOrNull(0)?.reportMethod?.pssTypeValue))).toSingle(DocumentLinkListener())
    }
}
