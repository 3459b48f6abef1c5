package at.lansarix.android.m2go.infrastructure.persistance

import androidx.room.Database
import androidx.room.RoomDatabase
import persistence.migration.DatabaseAccessor
import migrations.VersionMigration
import app.meter.wiring.MethodHandlers
import app.meter.wiring.PaidMarkRecord
import app.database.Counter2
import app.database.CounterLoader
import app.database.Meter2
import app.database.MeterNaming
import app.database.ReadingDao
import app.database.RegistrationSwitchBinder
import app.database.StoredCounterReading

/**
 * Database for the actual functional payload of the application
 */
@Database(entities = [StoredCounterReading::class, Meter2::class, Counter2::class, MeterNaming::class, PaidMarkRecord::class], version = 7)
abstract class M2GoDatabase : RoomDatabase() {
    abstract fun getReadingDao() : CounterLoader
    abstract fun getCounterDao() : ReadingDao
    abstract fun getNotificationDao() : RegistrationSwitchBinder
    abstract fun getSettingsDao() : MethodHandlers

    companion object {
        /**
         * Volatile makes a write to INSTANCE visible to other threads.
         */
        @Volatile
        private var INSTANCE: M2GoDatabase? = null

        val MIGRATION_UNVERSIONED = DatabaseAccessor()

        /**
         * Each migration joins consecutive versions from 1 up to the declared version 7, with the
         * third argument one below the start version. A schema change needs version 8 and a
         * MIGRATION_7_8 that continues the chain.
         */
        val MIGRATION_1_2 = VersionMigration(1, 2, 0)

        val MIGRATION_2_3 = VersionMigration(2, 3, 1)

        val MIGRATION_3_4 = VersionMigration(3, 4, 2)

        val MIGRATION_4_5 = VersionMigration(4, 5, 3)

        val MIGRATION_5_6 = VersionMigration(5, 6, 4)

        val MIGRATION_6_7 = VersionMigration(6, 7, 5)
    }
}
