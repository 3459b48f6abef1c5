/*
 * Wraps one of many Room database operations in a Callable, picked by kind; owner holds the
 * database plus prepared insert adapters or delete statements, and argument holds the query,
 * entity or id. Kind 0 loads one meter with its counters, kinds 1, 2, 3, 5 and 7 insert one
 * entity, kinds 4, 6 and 8 run a delete bound to one string, and every other kind reads one
 * paid-mark record. Kind 0 and the write kinds run inside a transaction that is marked successful
 * only after the work returns, so endTransaction in finally rolls back on any exception.
 */
package app.database;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meter.wiring.MethodHandlers;
import app.meter.wiring.PaidMarkRecord;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class DaoCallable implements Callable {
    /**
     * Selects the branch in call() and whether finalize releases argument; values 0 to 8 have
     * their own cases, and any other value takes the paid-mark read.
     */
    public final int kind;
    /**
     * Cast by kind: CounterLoader for 0 to 2, RegistrationSwitchBinder for 3 and 4, ReadingDao for
     * 5 and 6, MethodHandlers for 7 and above; a wrong pairing fails with ClassCastException.
     */
    public final Object owner;
    /**
     * A RoomSQLiteQuery for kind 0 and the default read, the entity to insert for insert kinds, or
     * a String id (null allowed) for delete kinds.
     */
    public final Object argument;

    public DaoCallable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    /**
     * Returns the loaded object for read kinds and null for inserts and deletes; a read that finds
     * no row throws EmptyResultSetException instead of returning null.
     */
    @Override
    public final Object call() {
        Object obj2 = null;
        switch (kind) {
            case 0:
                RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery) this.argument;
                CounterLoader counterLoader = (CounterLoader) owner;
                RoomDatabase database = (RoomDatabase) counterLoader.owner;
                // The meter query and the counter lookup run in one transaction so both read the
                // same state of the tables.
                database.beginTransaction();
                try {
                    Cursor cursorQuery = DBUtil.query(database, roomSQLiteQuery, true, null);
                    try {
                        // Each lookup throws if the query result lacks that column, so the SQL
                        // must select all eight names.
                        int indexOrThrow = CursorUtil.getColumnIndexOrThrow(cursorQuery, "meter_id");
                        int indexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "customer_number");
                        int indexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "customer_id");
                        int indexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "date_instalation");
                        int indexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "meter_number");
                        int indexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "meter_number_complete");
                        int indexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "energy_type");
                        int indexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursorQuery, "energy_unit");
                        // First pass puts every distinct meter_id in the map with an empty list; a
                        // repeated id finds its list already present and keeps it.
                        ArrayMap arrayMap = new ArrayMap();
                        while (cursorQuery.moveToNext()) {
                            String string = cursorQuery.getString(indexOrThrow);
                            if (((ArrayList) arrayMap.get(string)) == null) {
                                arrayMap.put(string, new ArrayList());
                            }
                        }
                        // Rewinds the cursor after the key pass so its rows can be read again.
                        cursorQuery.moveToPosition(-1);
                        // counterLoader.queryCounters receives the keyed map; the lists in it are
                        // read back below when the meter is built.
                        counterLoader.queryCounters(arrayMap);
                        MeterWithCounters meterWithCounters = null;
                        // Only the first row becomes a Meter; later rows only added keys. Each
                        // column maps SQL NULL to a null field, so date_instalation becomes a null
                        // Long rather than 0.
                        if (cursorQuery.moveToFirst()) {
                            Meter meter2 = new Meter(cursorQuery.isNull(indexOrThrow) ? null : cursorQuery.getString(indexOrThrow), cursorQuery.isNull(indexOrThrow2) ? null : cursorQuery.getString(indexOrThrow2), cursorQuery.isNull(indexOrThrow3) ? null : cursorQuery.getString(indexOrThrow3), cursorQuery.isNull(indexOrThrow4) ? null : Long.valueOf(cursorQuery.getLong(indexOrThrow4)), cursorQuery.isNull(indexOrThrow5) ? null : cursorQuery.getString(indexOrThrow5), cursorQuery.isNull(indexOrThrow6) ? null : cursorQuery.getString(indexOrThrow6), cursorQuery.isNull(indexOrThrow7) ? null : cursorQuery.getString(indexOrThrow7), cursorQuery.isNull(indexOrThrow8) ? null : cursorQuery.getString(indexOrThrow8));
                            // Falls back to a new empty list when the map holds none for this id,
                            // so MeterWithCounters never gets a null list.
                            ArrayList arrayList = (ArrayList) arrayMap.get(cursorQuery.getString(indexOrThrow));
                            meterWithCounters = new MeterWithCounters(meter2, arrayList == null ? new ArrayList() : arrayList);
                        }
                        // Success is marked only when a meter was found; on an empty result the
                        // exception below leaves the transaction unmarked and endTransaction rolls
                        // it back.
                        if (meterWithCounters != null) {
                            database.setTransactionSuccessful();
                            return meterWithCounters;
                        }
                        throw new EmptyResultSetException("Query returned empty result set: " + roomSQLiteQuery.getSql());
                    } finally {
                        // The cursor is closed in the inner finally, before the outer finally ends
                        // the transaction.
                        cursorQuery.close();
                    }
                } finally {
                    database.endTransaction();
                }
            // Inserts argument as a Meter through the owner's latchOrAdapter; if insert throws,
            // setTransactionSuccessful is skipped and nothing commits.
            case 1:
                CounterLoader counterLoader2 = (CounterLoader) owner;
                RoomDatabase database2 = (RoomDatabase) counterLoader2.owner;
                database2.beginTransaction();
                try {
                    ((InsertAdapter) counterLoader2.latchOrAdapter).insert((Meter) this.argument);
                    database2.setTransactionSuccessful();
                    return null;
                } finally {
                    database2.endTransaction();
                }
            // Same pattern as kind 1, inserting a Counter through senderOrAdapter.
            case 2:
                CounterLoader counterLoader3 = (CounterLoader) owner;
                RoomDatabase database3 = (RoomDatabase) counterLoader3.owner;
                database3.beginTransaction();
                try {
                    ((InsertAdapter) counterLoader3.senderOrAdapter).insert((Counter) this.argument);
                    database3.setTransactionSuccessful();
                    return null;
                } finally {
                    database3.endTransaction();
                }
            // Same pattern, inserting a MeterNaming through the binder's onlineSwitch on its host
            // database.
            case 3:
                RegistrationSwitchBinder registrationSwitchBinder = (RegistrationSwitchBinder) owner;
                RoomDatabase database4 = (RoomDatabase) registrationSwitchBinder.host;
                database4.beginTransaction();
                try {
                    ((InsertAdapter) registrationSwitchBinder.onlineSwitch).insert((MeterNaming) this.argument);
                    database4.setTransactionSuccessful();
                    return null;
                } finally {
                    database4.endTransaction();
                }
            // Deletes by one string id using the binder's marketingSwitch statement. The statement
            // is acquired and bound before the transaction begins and released in finally after
            // endTransaction, so it is returned even when the update throws.
            case 4:
                RegistrationSwitchBinder registrationSwitchBinder2 = (RegistrationSwitchBinder) owner;
                DeleteQueryStatement deleteQueryStatement = (DeleteQueryStatement) registrationSwitchBinder2.marketingSwitch;
                SupportSQLiteStatement supportSQLiteStatementAcquire = deleteQueryStatement.acquire();
                String str = (String) this.argument;
                // A null id binds SQL NULL in place of the string.
                if (str == null) {
                    supportSQLiteStatementAcquire.bindNull(1);
                } else {
                    supportSQLiteStatementAcquire.bindString(1, str);
                }
                RoomDatabase database5 = (RoomDatabase) registrationSwitchBinder2.host;
                database5.beginTransaction();
                try {
                    supportSQLiteStatementAcquire.executeUpdateDelete();
                    database5.setTransactionSuccessful();
                    return null;
                } finally {
                    database5.endTransaction();
                    deleteQueryStatement.release(supportSQLiteStatementAcquire);
                }
            // Inserts a StoredCounterReading through the ReadingDao's insertAdapter.
            case 5:
                ReadingDao readingDao = (ReadingDao) owner;
                RoomDatabase database6 = (RoomDatabase) readingDao.database;
                database6.beginTransaction();
                try {
                    ((InsertAdapter) readingDao.insertAdapter).insert((StoredCounterReading) this.argument);
                    database6.setTransactionSuccessful();
                    return null;
                } finally {
                    database6.endTransaction();
                }
            // Same delete pattern as kind 4, using the ReadingDao's deleteStatement and database.
            case 6:
                ReadingDao readingDao2 = (ReadingDao) owner;
                DeleteQueryStatement deleteQueryStatement2 = (DeleteQueryStatement) readingDao2.deleteStatement;
                SupportSQLiteStatement supportSQLiteStatementAcquire2 = deleteQueryStatement2.acquire();
                String str2 = (String) this.argument;
                if (str2 == null) {
                    supportSQLiteStatementAcquire2.bindNull(1);
                } else {
                    supportSQLiteStatementAcquire2.bindString(1, str2);
                }
                RoomDatabase database7 = (RoomDatabase) readingDao2.database;
                database7.beginTransaction();
                try {
                    supportSQLiteStatementAcquire2.executeUpdateDelete();
                    database7.setTransactionSuccessful();
                    return null;
                } finally {
                    database7.endTransaction();
                    deleteQueryStatement2.release(supportSQLiteStatementAcquire2);
                }
            // Inserts a PaidMarkRecord; MethodHandlers.first is the database and second the
            // adapter.
            case 7:
                MethodHandlers methodHandlers = (MethodHandlers) owner;
                RoomDatabase database8 = (RoomDatabase) methodHandlers.first;
                database8.beginTransaction();
                try {
                    ((InsertAdapter) methodHandlers.second).insert((PaidMarkRecord) this.argument);
                    database8.setTransactionSuccessful();
                    return null;
                } finally {
                    database8.endTransaction();
                }
            // Same delete pattern, with MethodHandlers.third as the statement and first as the
            // database.
            case 8:
                MethodHandlers methodHandlers2 = (MethodHandlers) owner;
                DeleteQueryStatement deleteQueryStatement3 = (DeleteQueryStatement) methodHandlers2.third;
                SupportSQLiteStatement supportSQLiteStatementAcquire3 = deleteQueryStatement3.acquire();
                String str3 = (String) this.argument;
                if (str3 == null) {
                    supportSQLiteStatementAcquire3.bindNull(1);
                } else {
                    supportSQLiteStatementAcquire3.bindString(1, str3);
                }
                RoomDatabase database9 = (RoomDatabase) methodHandlers2.first;
                database9.beginTransaction();
                try {
                    supportSQLiteStatementAcquire3.executeUpdateDelete();
                    database9.setTransactionSuccessful();
                    return null;
                } finally {
                    database9.endTransaction();
                    deleteQueryStatement3.release(supportSQLiteStatementAcquire3);
                }
            // Reads one paid mark with no transaction around it. Only the first row is used; a
            // null invoice_id stays null, and mark_timestamp is read with getLong without a null
            // check.
            default:
                RoomDatabase database10 = (RoomDatabase) ((MethodHandlers) owner).first;
                RoomSQLiteQuery roomSQLiteQuery2 = (RoomSQLiteQuery) this.argument;
                String invoiceId = null;
                Cursor cursorQuery2 = DBUtil.query(database10, roomSQLiteQuery2, false, null);
                try {
                    int indexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "invoice_id");
                    int indexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursorQuery2, "mark_timestamp");
                    if (cursorQuery2.moveToFirst()) {
                        if (!cursorQuery2.isNull(indexOrThrow9)) {
                            invoiceId = cursorQuery2.getString(indexOrThrow9);
                        }
                        obj2 = new PaidMarkRecord(invoiceId, cursorQuery2.getLong(indexOrThrow10));
                    }
                    // obj2 stays null only when the cursor had no row, which turns into
                    // EmptyResultSetException carrying the SQL text.
                    if (obj2 != null) {
                        return obj2;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + roomSQLiteQuery2.getSql());
                } finally {
                    cursorQuery2.close();
                }
        }
    }

    /**
     * For kinds 0 and 9, releases the RoomSQLiteQuery held in argument when this object is
     * finalized, which hands it back to Room's shared query pool; other kinds go straight to
     * Object.finalize.
     */
    @Override
    public void finalize() throws Throwable {
        switch (kind) {
            case 0:
                ((RoomSQLiteQuery) argument).release();
                return;
            case 9:
                ((RoomSQLiteQuery) argument).release();
                return;
            default:
                super.finalize();
                return;
        }
    }
}
