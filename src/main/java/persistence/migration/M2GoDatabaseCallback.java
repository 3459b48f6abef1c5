/*
 * Room open-helper delegate for a five-table schema at version 7. On a fresh database it runs the
 * CREATE statements and stores the schema identity hash. On open it attaches the database and sets
 * up the invalidation tracker before notifying open callbacks, and on a destructive migration it
 * drops the tables and notifies the drop callbacks. onValidateSchema compares each table as read
 * from disk with a hard-coded description and reports the first mismatch. The SQL in
 * createAllTables and the column descriptions in onValidateSchema must describe the same schema,
 * or validation fails right after creation.
 */
package persistence.migration;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class M2GoDatabaseCallback extends RoomOpenHelper.Delegate {

  /**
   * Owner whose create, open and drop callback lists the lifecycle methods read; it is set once,
   * in the constructor.
   */
  public final M2GoDatabase_Impl database;

  /**
   * Runs on a fresh database. Each statement uses IF NOT EXISTS, so a table that already exists is
   * left as it is, including any column differences, which validation would then report.
   */
  @Override
  public void createAllTables(SupportSQLiteDatabase database) {
    // The text id is the primary key; of the other columns only timestamp, readingPrimary,
    // counterIdPrimary, meterId and customerNumber are NOT NULL.
    database.execSQL("CREATE TABLE IF NOT EXISTS `counter_readings` (`id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `readingPrimary` REAL NOT NULL, `readingSecondary` REAL, `counterIdPrimary` TEXT NOT NULL, `counterIdSecondary` TEXT, `meterId` TEXT NOT NULL, `customerNumber` TEXT NOT NULL, `imageName` TEXT, `image64` TEXT, `reportMethod` TEXT, PRIMARY KEY(`id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `meter` (`meter_id` TEXT NOT NULL, `customer_number` TEXT, `customer_id` TEXT, `date_instalation` INTEGER, `meter_number` TEXT, `meter_number_complete` TEXT, `energy_type` TEXT NOT NULL, `energy_unit` TEXT NOT NULL, PRIMARY KEY(`meter_id`))");
    // counter refers to meter only through its meter_id column; no foreign-key constraint is
    // declared, which matches the empty foreign-key set expected during validation.
    database.execSQL("CREATE TABLE IF NOT EXISTS `counter` (`counter_id` TEXT NOT NULL, `meter_id` TEXT NOT NULL, `last_date` INTEGER, `last_reading` REAL, `reading_type` TEXT, `reading_date_from` INTEGER, `reading_date_until` INTEGER, `integer_places` INTEGER, `decimal_places` INTEGER, `medium_unit` TEXT, `is_hidden` INTEGER, `is_locked` INTEGER, `medium_name` TEXT, `medium_id` TEXT, PRIMARY KEY(`counter_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `meter_naming` (`meter_id` TEXT NOT NULL, `meter_name` TEXT NOT NULL, PRIMARY KEY(`meter_id`))");
    database.execSQL("CREATE TABLE IF NOT EXISTS `via_cash_invoice_paid_mark` (`invoice_id` TEXT NOT NULL, `mark_timestamp` INTEGER NOT NULL, PRIMARY KEY(`invoice_id`))");
    // Room's bookkeeping table; the single row written next holds the identity hash that Room
    // compares with its compiled schema on later opens.
    database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
    // INSERT OR REPLACE overwrites that row instead of failing on the existing primary key.
    database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '581df780fe317237a01751b309174400')");
  }

  /**
   * Drops the five data tables but keeps room_master_table, then notifies the registered callbacks
   * of the destructive migration, which therefore run after the tables are gone.
   */
  @Override
  public void dropAllTables(SupportSQLiteDatabase database) {
    database.execSQL("DROP TABLE IF EXISTS `counter_readings`");
    database.execSQL("DROP TABLE IF EXISTS `meter`");
    database.execSQL("DROP TABLE IF EXISTS `counter`");
    database.execSQL("DROP TABLE IF EXISTS `meter_naming`");
    database.execSQL("DROP TABLE IF EXISTS `via_cash_invoice_paid_mark`");
    M2GoDatabase_Impl impl = this.database;
    // When no drop callbacks are registered, nothing is notified.
    if (M2GoDatabase_Impl.dropCallbacks(impl) != null) {
      int index = 0;

      // The count is read once, before the loop; the list is fetched again on every pass and
      // indexed from 0 upward.
      for (int size = M2GoDatabase_Impl.dropCallbacksToCount(impl).size(); index < size; ++index) {
        List callbacks = M2GoDatabase_Impl.dropCallbacksToNotify(impl);
        ((RoomDatabase.Callback) callbacks.get(index)).onDestructiveMigration(database);
      }
    }
  }

  /**
   * Room calls this after createAllTables on a fresh database; it notifies each create callback in
   * list order.
   */
  @Override
  public void onCreate(SupportSQLiteDatabase database) {
    M2GoDatabase_Impl impl = this.database;
    if (M2GoDatabase_Impl.createCallbacks(impl) != null) {
      int index = 0;

      for (int size = M2GoDatabase_Impl.createCallbacksToCount(impl).size(); index < size; ++index) {
        List callbacks = M2GoDatabase_Impl.createCallbacksToNotify(impl);
        ((RoomDatabase.Callback) callbacks.get(index)).onCreate(database);
      }
    }
  }

  /**
   * Attaching the database and setting up the tracker both happen before any open callback is
   * notified.
   */
  @Override
  public void onOpen(SupportSQLiteDatabase database) {
    M2GoDatabase_Impl impl = this.database;
    M2GoDatabase_Impl.attachDatabase(impl, database);
    M2GoDatabase_Impl.initInvalidationTracker(impl, database);
    if (M2GoDatabase_Impl.openCallbacks(impl) != null) {
      int index = 0;

      for (int size = M2GoDatabase_Impl.openCallbacksToCount(impl).size(); index < size; ++index) {
        List callbacks = M2GoDatabase_Impl.openCallbacksToNotify(impl);
        ((RoomDatabase.Callback) callbacks.get(index)).onOpen(database);
      }
    }
  }

  /**
   * Nothing needs to be done after the migration steps.
   */
  @Override
  public void onPostMigrate(SupportSQLiteDatabase database) {
  }

  /**
   * Called before migrations; DBUtil.dropFtsSyncTriggers removes Room's full-text-search sync
   * triggers so the migration steps run without them.
   */
  @Override
  public void onPreMigrate(SupportSQLiteDatabase database) {
    DBUtil.dropFtsSyncTriggers(database);
  }

  /**
   * Checks the five tables one at a time in a fixed order, each only if all those before it
   * matched. The first mismatch returns an invalid result whose message names the table and its
   * entity class and prints the expected and found descriptions. If all five match, the result is
   * valid and carries no message.
   */
  @Override
  public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
    // The capacity equals the column count, 11. The Column arguments are the name, the declared
    // type, the NOT NULL flag, the primary-key position (1 for the key, 0 otherwise), the default
    // value and the origin.
    HashMap<String, TableInfo.Column> counterReadingsColumns = new HashMap<>(11);
    counterReadingsColumns.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
    counterReadingsColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
    counterReadingsColumns.put("readingPrimary", new TableInfo.Column("readingPrimary", "REAL", true, 0, null, 1));
    counterReadingsColumns.put("readingSecondary", new TableInfo.Column("readingSecondary", "REAL", false, 0, null, 1));
    counterReadingsColumns.put("counterIdPrimary", new TableInfo.Column("counterIdPrimary", "TEXT", true, 0, null, 1));
    counterReadingsColumns.put("counterIdSecondary", new TableInfo.Column("counterIdSecondary", "TEXT", false, 0, null, 1));
    counterReadingsColumns.put("meterId", new TableInfo.Column("meterId", "TEXT", true, 0, null, 1));
    counterReadingsColumns.put("customerNumber", new TableInfo.Column("customerNumber", "TEXT", true, 0, null, 1));
    counterReadingsColumns.put("imageName", new TableInfo.Column("imageName", "TEXT", false, 0, null, 1));
    counterReadingsColumns.put("image64", new TableInfo.Column("image64", "TEXT", false, 0, null, 1));
    counterReadingsColumns.put("reportMethod", new TableInfo.Column("reportMethod", "TEXT", false, 0, null, 1));
    // Empty sets mean the expected table declares no foreign keys and no indices.
    HashSet<TableInfo.ForeignKey> counterReadingsForeignKeys = new HashSet<>(0);
    HashSet<TableInfo.Index> counterReadingsIndices = new HashSet<>(0);
    TableInfo expectedCounterReadings = new TableInfo("counter_readings", counterReadingsColumns, counterReadingsForeignKeys, counterReadingsIndices);
    TableInfo actualCounterReadings = TableInfo.read(database, "counter_readings");
    if (!expectedCounterReadings.equals(actualCounterReadings)) {
      return new RoomOpenHelper.ValidationResult(false, "counter_readings(at.lansarix.android.m2go.domain.features.meter.entities.persistance.StoredCounterReading).\n Expected:\n"
          + expectedCounterReadings + "\n Found:\n" + actualCounterReadings);
    } else {
      // Same check for meter with eight columns: meter_id is the only key, and energy_type and
      // energy_unit are NOT NULL, as in the CREATE statement.
      HashMap<String, TableInfo.Column> meterColumns = new HashMap<>(8);
      meterColumns.put("meter_id", new TableInfo.Column("meter_id", "TEXT", true, 1, null, 1));
      meterColumns.put("customer_number", new TableInfo.Column("customer_number", "TEXT", false, 0, null, 1));
      meterColumns.put("customer_id", new TableInfo.Column("customer_id", "TEXT", false, 0, null, 1));
      meterColumns.put("date_instalation", new TableInfo.Column("date_instalation", "INTEGER", false, 0, null, 1));
      meterColumns.put("meter_number", new TableInfo.Column("meter_number", "TEXT", false, 0, null, 1));
      meterColumns.put("meter_number_complete", new TableInfo.Column("meter_number_complete", "TEXT", false, 0, null, 1));
      meterColumns.put("energy_type", new TableInfo.Column("energy_type", "TEXT", true, 0, null, 1));
      meterColumns.put("energy_unit", new TableInfo.Column("energy_unit", "TEXT", true, 0, null, 1));
      HashSet<TableInfo.ForeignKey> meterForeignKeys = new HashSet<>(0);
      HashSet<TableInfo.Index> meterIndices = new HashSet<>(0);
      TableInfo expectedMeter = new TableInfo("meter", meterColumns, meterForeignKeys, meterIndices);
      TableInfo actualMeter = TableInfo.read(database, "meter");
      if (!expectedMeter.equals(actualMeter)) {
        return new RoomOpenHelper.ValidationResult(false, "meter(at.lansarix.android.m2go.domain.features.meter.entities.persistance.Meter).\n Expected:\n"
            + expectedMeter + "\n Found:\n" + actualMeter);
      } else {
        // counter has 14 columns; all except counter_id and meter_id are nullable, and is_hidden
        // and is_locked are stored as INTEGER.
        HashMap<String, TableInfo.Column> counterColumns = new HashMap<>(14);
        counterColumns.put("counter_id", new TableInfo.Column("counter_id", "TEXT", true, 1, null, 1));
        counterColumns.put("meter_id", new TableInfo.Column("meter_id", "TEXT", true, 0, null, 1));
        counterColumns.put("last_date", new TableInfo.Column("last_date", "INTEGER", false, 0, null, 1));
        counterColumns.put("last_reading", new TableInfo.Column("last_reading", "REAL", false, 0, null, 1));
        counterColumns.put("reading_type", new TableInfo.Column("reading_type", "TEXT", false, 0, null, 1));
        counterColumns.put("reading_date_from", new TableInfo.Column("reading_date_from", "INTEGER", false, 0, null, 1));
        counterColumns.put("reading_date_until", new TableInfo.Column("reading_date_until", "INTEGER", false, 0, null, 1));
        counterColumns.put("integer_places", new TableInfo.Column("integer_places", "INTEGER", false, 0, null, 1));
        counterColumns.put("decimal_places", new TableInfo.Column("decimal_places", "INTEGER", false, 0, null, 1));
        counterColumns.put("medium_unit", new TableInfo.Column("medium_unit", "TEXT", false, 0, null, 1));
        counterColumns.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", false, 0, null, 1));
        counterColumns.put("is_locked", new TableInfo.Column("is_locked", "INTEGER", false, 0, null, 1));
        counterColumns.put("medium_name", new TableInfo.Column("medium_name", "TEXT", false, 0, null, 1));
        counterColumns.put("medium_id", new TableInfo.Column("medium_id", "TEXT", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> counterForeignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> counterIndices = new HashSet<>(0);
        TableInfo expectedCounter = new TableInfo("counter", counterColumns, counterForeignKeys, counterIndices);
        TableInfo actualCounter = TableInfo.read(database, "counter");
        if (!expectedCounter.equals(actualCounter)) {
          return new RoomOpenHelper.ValidationResult(false, "counter(at.lansarix.android.m2go.domain.features.meter.entities.persistance.Counter).\n Expected:\n"
              + expectedCounter + "\n Found:\n" + actualCounter);
        } else {
          // meter_naming has two NOT NULL columns and is keyed by meter_id.
          HashMap<String, TableInfo.Column> meterNamingColumns = new HashMap<>(2);
          meterNamingColumns.put("meter_id", new TableInfo.Column("meter_id", "TEXT", true, 1, null, 1));
          meterNamingColumns.put("meter_name", new TableInfo.Column("meter_name", "TEXT", true, 0, null, 1));
          HashSet<TableInfo.ForeignKey> meterNamingForeignKeys = new HashSet<>(0);
          HashSet<TableInfo.Index> meterNamingIndices = new HashSet<>(0);
          TableInfo expectedMeterNaming = new TableInfo("meter_naming", meterNamingColumns, meterNamingForeignKeys, meterNamingIndices);
          TableInfo actualMeterNaming = TableInfo.read(database, "meter_naming");
          if (!expectedMeterNaming.equals(actualMeterNaming)) {
            return new RoomOpenHelper.ValidationResult(false, "meter_naming(at.lansarix.android.m2go.domain.features.meter.entities.persistance.MeterNaming).\n Expected:\n"
                + expectedMeterNaming + "\n Found:\n" + actualMeterNaming);
          } else {
            // The last check is via_cash_invoice_paid_mark, keyed by invoice_id, with a NOT NULL
            // mark_timestamp.
            HashMap<String, TableInfo.Column> paidMarkColumns = new HashMap<>(2);
            paidMarkColumns.put("invoice_id", new TableInfo.Column("invoice_id", "TEXT", true, 1, null, 1));
            paidMarkColumns.put("mark_timestamp", new TableInfo.Column("mark_timestamp", "INTEGER", true, 0, null, 1));
            HashSet<TableInfo.ForeignKey> paidMarkForeignKeys = new HashSet<>(0);
            HashSet<TableInfo.Index> paidMarkIndices = new HashSet<>(0);
            TableInfo expectedPaidMark = new TableInfo("via_cash_invoice_paid_mark", paidMarkColumns, paidMarkForeignKeys, paidMarkIndices);
            TableInfo actualPaidMark = TableInfo.read(database, "via_cash_invoice_paid_mark");
            if (!expectedPaidMark.equals(actualPaidMark)) {
              return new RoomOpenHelper.ValidationResult(false, "via_cash_invoice_paid_mark(at.lansarix.android.m2go.domain.features.jaltanex.entities.persistance.JaltaNexInvoicePaidMark).\n Expected:\n"
                  + expectedPaidMark + "\n Found:\n" + actualPaidMark);
            } else {
              // Reached only when all five tables matched; a null message goes with the valid
              // result.
              return new RoomOpenHelper.ValidationResult(true, null);
            }
          }
        }
      }
    }
  }

  public M2GoDatabaseCallback(M2GoDatabase_Impl database) {
    // Schema version handed to Room, which compares it with the version stored in the database
    // file to decide whether migrations must run.
    super(7);
    this.database = database;
  }
}
