/*
 * Builds Room's open helper and invalidation tracker for this database, empties all tables on
 * request, and hands out one lazily built DAO per getter. The static accessors at the end let the
 * open callback, which sits in another package, reach RoomDatabase's protected callback list,
 * database field and tracker setup. The DAO getters share the database's monitor for their
 * one-time construction.
 */
package at.lansarix.android.m2go.infrastructure.persistance;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.CounterLoader;
import app.database.ReadingDao;
import app.database.RegistrationSwitchBinder;
import app.meter.wiring.MethodHandlers;
import persistence.migration.M2GoDatabaseCallback;

import java.util.List;

/**
 * The implementation of M2GoDatabase that Room's annotation processor would generate: it opens the
 * file through M2GoDatabaseCallback (schema version 7), tracks the five tables for invalidation
 * and builds each DAO once. Room.databaseBuilder finds it by its name.
 */
public final class M2GoDatabase_Impl extends M2GoDatabase {
  /**
   * Each DAO field starts null and is set at most once by its getter; volatile makes a DAO built
   * on one thread fully visible to the others.
   */
  private volatile CounterLoader readingDao;
  private volatile MethodHandlers counterDao;
  private volatile ReadingDao notificationDao;
  private volatile RegistrationSwitchBinder settingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The same identity hash goes in as both the current and the legacy hash; Room checks it
    // against the hash stored in the file when the file is opened.
    RoomOpenHelper openHelper = new RoomOpenHelper(config, new M2GoDatabaseCallback(this),
        "581df780fe317237a01751b309174400", "581df780fe317237a01751b309174400");
    SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(openHelper).build();
    return config.sqliteOpenHelperFactory.create(helperConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These five table names must match the tables the DAOs query, or observers of a table will
    // not be told when it changes.
    return new InvalidationTracker(this, "counter_readings", "meter", "counter", "meter_naming",
        "via_cash_invoice_paid_mark");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread, unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes run in one transaction: if one throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      db.execSQL("DELETE FROM `counter_readings`");
      db.execSQL("DELETE FROM `meter`");
      db.execSQL("DELETE FROM `counter`");
      db.execSQL("DELETE FROM `meter_naming`");
      db.execSQL("DELETE FROM `via_cash_invoice_paid_mark`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the deletes from the write-ahead log into the main file before
      // it is compacted.
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CounterLoader getReadingDao() {
    // Double-checked locking: the unlocked test keeps later calls cheap, and the second test under
    // the lock stops two racing threads from each building a DAO.
    if (readingDao == null) {
      synchronized (this) {
        if (readingDao == null) {
          readingDao = new CounterLoader(this);
        }
      }
    }
    return readingDao;
  }

  @Override
  public MethodHandlers paidInvoiceDao() {
    if (counterDao == null) {
      synchronized (this) {
        if (counterDao == null) {
          counterDao = new MethodHandlers(this);
        }
      }
    }
    return counterDao;
  }

  @Override
  public ReadingDao getNotificationDao() {
    if (notificationDao == null) {
      synchronized (this) {
        if (notificationDao == null) {
          notificationDao = new ReadingDao(this);
        }
      }
    }
    return notificationDao;
  }

  @Override
  public RegistrationSwitchBinder getSettingsDao() {
    if (settingsDao == null) {
      synchronized (this) {
        if (settingsDao == null) {
          settingsDao = new RegistrationSwitchBinder(this);
        }
      }
    }
    return settingsDao;
  }

  // Accessors for the open-helper delegate, which lives in another package.

  public static List<? extends RoomDatabase.Callback> createCallbacks(M2GoDatabase_Impl impl) {
    // Each of the nine callback accessors returns the same mCallbacks list, whatever its name.
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> createCallbacksToCount(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> createCallbacksToNotify(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> dropCallbacks(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> dropCallbacksToCount(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> dropCallbacksToNotify(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> openCallbacks(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> openCallbacksToCount(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static List<? extends RoomDatabase.Callback> openCallbacksToNotify(M2GoDatabase_Impl impl) {
    return impl.mCallbacks;
  }

  public static void attachDatabase(M2GoDatabase_Impl impl, SupportSQLiteDatabase database) {
    impl.mDatabase = database;
  }

  public static void initInvalidationTracker(M2GoDatabase_Impl impl, SupportSQLiteDatabase database) {
    // Calls RoomDatabase's protected setup, which starts invalidation tracking on the opened
    // database.
    impl.internalInitInvalidationTracker(database);
  }
}
