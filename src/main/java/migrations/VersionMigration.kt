package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import persistence.migration.M2GoDatabaseCallback

/**
 * One step of M2GoDatabase's migration chain, from version startVersion to endVersion; step is
 * its place in the chain (0 for 1 to 2). Each step brings the file up to the current schema by
 * creating the tables it does not have yet; tables already there are left as they are.
 */
class VersionMigration(startVersion: Int, endVersion: Int, val step: Int) : Migration(startVersion, endVersion) {
    override fun migrate(db: SupportSQLiteDatabase) {
        M2GoDatabaseCallback(null).createAllTables(db)
    }
}
