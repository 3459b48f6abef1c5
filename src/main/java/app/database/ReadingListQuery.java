/*
 * Runs a prepared Room statement against dao.database and turns each result row into a
 * StoredCounterReading with eleven fields, returned in cursor order as an ArrayList. call opens a
 * cursor, looks up every column index by name once, and walks the rows. It closes the cursor both
 * before returning and before rethrowing any failure. finalize releases the statement when the
 * object is collected. Kind 0 and every other kind run the same mapping, so queryKind does not
 * change the result.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Reads all stored counter readings of the statement; both kinds return a list. */
public final class ReadingListQuery implements Callable {
    public final int queryKind;
    public final RoomSQLiteQuery statement;
    public final ReadingDao dao;

    public ReadingListQuery(ReadingDao dao, RoomSQLiteQuery statement, int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final void finalize() {
        // Each kind releases the statement the same way.
        switch (this.queryKind) {
            case 1:
                this.statement.release();
                return;
            default:
                this.statement.release();
                return;
        }
    }

    @Override
    public final Object call() {
        String id;
        String reportMethod;
        Double readingSecondary;
        Cursor query;
        // Only case 0 and default exist, and both run the same mapping, so a change to one branch
        // must be mirrored in the other.
        switch (this.queryKind) {
            case 0:
                // DBUtil.query here gets no cursor copy and no cancellation signal.
                query = DBUtil.query((RoomDatabase) this.dao.database, this.statement, false, null);
                try {
                    // Every column name must exist in the result set; getColumnIndexOrThrow throws
                    // otherwise, and the catch below still closes the cursor.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int timestampColumn = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int readingPrimaryColumn = CursorUtil.getColumnIndexOrThrow(query, "readingPrimary");
                    int readingSecondaryColumn = CursorUtil.getColumnIndexOrThrow(query, "readingSecondary");
                    int counterIdPrimaryColumn = CursorUtil.getColumnIndexOrThrow(query, "counterIdPrimary");
                    int counterIdSecondaryColumn = CursorUtil.getColumnIndexOrThrow(query, "counterIdSecondary");
                    int meterIdColumn = CursorUtil.getColumnIndexOrThrow(query, "meterId");
                    int customerNumberColumn = CursorUtil.getColumnIndexOrThrow(query, "customerNumber");
                    int imageNameColumn = CursorUtil.getColumnIndexOrThrow(query, "imageName");
                    int image64Column = CursorUtil.getColumnIndexOrThrow(query, "image64");
                    int reportMethodColumn = CursorUtil.getColumnIndexOrThrow(query, "reportMethod");
                    // Sized to the row count so the list need not grow while rows are added.
                    ArrayList readings = new ArrayList(query.getCount());
                    // Each moveToNext step reads one row; an empty result skips the loop and
                    // returns an empty list.
                    while (query.moveToNext()) {
                        if (query.isNull(idColumn)) {
                            id = null;
                        } else {
                            id = query.getString(idColumn);
                        }
                        // timestamp and readingPrimary are read as primitives with no null check,
                        // unlike every other column.
                        long timestamp = query.getLong(timestampColumn);
                        double readingPrimary = query.getDouble(readingPrimaryColumn);
                        // readingSecondary is boxed so a NULL cell stays null; a row with
                        // readingPrimary 123.5 and readingSecondary NULL yields a reading with
                        // 123.5 and null.
                        if (query.isNull(readingSecondaryColumn)) {
                            readingSecondary = null;
                        } else {
                            readingSecondary = Double.valueOf(query.getDouble(readingSecondaryColumn));
                        }
                        // The text columns map NULL to null and otherwise read the string as
                        // stored.
                        String counterIdPrimary = query.isNull(counterIdPrimaryColumn) ? null : query.getString(counterIdPrimaryColumn);
                        String counterIdSecondary = query.isNull(counterIdSecondaryColumn) ? null : query.getString(counterIdSecondaryColumn);
                        String meterId = query.isNull(meterIdColumn) ? null : query.getString(meterIdColumn);
                        String customerNumber = query.isNull(customerNumberColumn) ? null : query.getString(customerNumberColumn);
                        String imageName = query.isNull(imageNameColumn) ? null : query.getString(imageNameColumn);
                        String image64 = query.isNull(image64Column) ? null : query.getString(image64Column);
                        if (query.isNull(reportMethodColumn)) {
                            reportMethod = null;
                        } else {
                            reportMethod = query.getString(reportMethodColumn);
                        }
                        // Constructor arguments follow the column lookup order, from id through
                        // reportMethod.
                        readings.add(new StoredCounterReading(id, timestamp, readingPrimary, readingSecondary, counterIdPrimary, counterIdSecondary, meterId, customerNumber, imageName, image64, reportMethod));
                    }
                    // Closed before returning, since the list holds only values already read out
                    // of the cursor.
                    query.close();
                    return readings;
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
            default:
                // Same query call as case 0; a new cursor is opened on each call.
                query = DBUtil.query((RoomDatabase) this.dao.database, this.statement, false, null);
                try {
                    // Column lookups repeat those of case 0 and must stay in step with them.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int timestampColumn = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
                    int readingPrimaryColumn = CursorUtil.getColumnIndexOrThrow(query, "readingPrimary");
                    int readingSecondaryColumn = CursorUtil.getColumnIndexOrThrow(query, "readingSecondary");
                    int counterIdPrimaryColumn = CursorUtil.getColumnIndexOrThrow(query, "counterIdPrimary");
                    int counterIdSecondaryColumn = CursorUtil.getColumnIndexOrThrow(query, "counterIdSecondary");
                    int meterIdColumn = CursorUtil.getColumnIndexOrThrow(query, "meterId");
                    int customerNumberColumn = CursorUtil.getColumnIndexOrThrow(query, "customerNumber");
                    int imageNameColumn = CursorUtil.getColumnIndexOrThrow(query, "imageName");
                    int image64Column = CursorUtil.getColumnIndexOrThrow(query, "image64");
                    int reportMethodColumn = CursorUtil.getColumnIndexOrThrow(query, "reportMethod");
                    // Presized to the row count, as in case 0.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    // The loop ends when moveToNext returns false after the last row.
                    while (query.moveToNext()) {
                        if (query.isNull(idColumn)) {
                            id = null;
                        } else {
                            id = query.getString(idColumn);
                        }
                        // Read without a null check, as in case 0.
                        long timestamp = query.getLong(timestampColumn);
                        double readingPrimary = query.getDouble(readingPrimaryColumn);
                        // The boxed Double keeps a NULL readingSecondary as null.
                        if (query.isNull(readingSecondaryColumn)) {
                            readingSecondary = null;
                        } else {
                            readingSecondary = Double.valueOf(query.getDouble(readingSecondaryColumn));
                        }
                        // NULL text cells become null fields here too.
                        String counterIdPrimary = query.isNull(counterIdPrimaryColumn) ? null : query.getString(counterIdPrimaryColumn);
                        String counterIdSecondary = query.isNull(counterIdSecondaryColumn) ? null : query.getString(counterIdSecondaryColumn);
                        String meterId = query.isNull(meterIdColumn) ? null : query.getString(meterIdColumn);
                        String customerNumber = query.isNull(customerNumberColumn) ? null : query.getString(customerNumberColumn);
                        String imageName = query.isNull(imageNameColumn) ? null : query.getString(imageNameColumn);
                        String image64 = query.isNull(image64Column) ? null : query.getString(image64Column);
                        if (query.isNull(reportMethodColumn)) {
                            reportMethod = null;
                        } else {
                            reportMethod = query.getString(reportMethodColumn);
                        }
                        // Same eleven-argument order as case 0.
                        arrayList.add(new StoredCounterReading(id, timestamp, readingPrimary, readingSecondary, counterIdPrimary, counterIdSecondary, meterId, customerNumber, imageName, image64, reportMethod));
                    }
                    // Cursor closed before the list is handed back.
                    query.close();
                    return arrayList;
                } catch (Throwable th) {
                    // Closes the cursor and rethrows the original throwable.
                    query.close();
                    throw th;
                }
        }
    }
}
