/*
 * Declares the Room database for stored counter readings, meters, counters, meter namings and paid
 * marks, at schema version 7. Room generates the implementations of the abstract DAO getters. A
 * companion builds one shared instance on first use. It registers migrations from version 1 up to
 * 7, so an installed database at any earlier version is upgraded step by step when it is opened.
 */
package at.lansarix.android.m2go.infrastructure.persistance

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import persistence.migration.DatabaseAccessor
import migrations.VersionMigration
import app.meter.wiring.MethodHandlers
import app.meter.wiring.PaidMarkRecord
import app.database.Counter
import app.database.CounterLoader
import app.database.Meter
import app.database.MeterNaming
import app.database.ReadingDao
import app.database.RegistrationSwitchBinder
import app.database.StoredCounterReading

/**
 * Database for the actual functional payload of the application
 */
@Database(entities = [StoredCounterReading::class, Meter::class, Counter::class, MeterNaming::class, PaidMarkRecord::class], version = 7)
abstract class M2GoDatabase : RoomDatabase() {
    /** meter and counter */
    abstract fun getReadingDao() : CounterLoader
    /** via_cash_invoice_paid_mark */
    abstract fun paidInvoiceDao() : MethodHandlers
    /** counter_readings, the readings stored offline */
    abstract fun getNotificationDao() : ReadingDao
    /** meter_naming */
    abstract fun getSettingsDao() : RegistrationSwitchBinder

    companion object {
        @Volatile
        private var INSTANCE: M2GoDatabase? = null

        /**
         * databaseAccessor returns this same object, so both names refer to one shared instance.
         */
        val MIGRATION_UNVERSIONED = DatabaseAccessor()

        val databaseAccessor: DatabaseAccessor
            get() = MIGRATION_UNVERSIONED

        /**
         * The one database of the app, built on first use with the migration chain.
         */
        fun getDatabase(context: Context): M2GoDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both missed the
                // first check from each building a database. The application context keeps the
                // singleton from holding on to a shorter-lived context.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, M2GoDatabase::class.java, DATABASE_NAME)
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                    .build()
                    .also { INSTANCE = it }
            }

        /**
         * This is the database file name on the device, so changing it opens a new, empty database
         * instead of the existing one.
         */
        private const val DATABASE_NAME = "m2go_database"

        /**
         * Each migration covers one version step. For a database at version 4, Room runs 4 to 5, 5
         * to 6 and 6 to 7 in that order to reach version 7.
         */
        val MIGRATION_1_2 = VersionMigration(1, 2, 0)

        val MIGRATION_2_3 = VersionMigration(2, 3, 1)

        val MIGRATION_3_4 = VersionMigration(3, 4, 2)

        val MIGRATION_4_5 = VersionMigration(4, 5, 3)

        val MIGRATION_5_6 = VersionMigration(5, 6, 4)

        val MIGRATION_6_7 = VersionMigration(6, 7, 5)
    }
}
