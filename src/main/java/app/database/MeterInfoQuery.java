/*
 * Runs a prepared Room statement against the database held in dao.host and maps the meter_id and
 * meter_name columns of the result into MeterNaming objects. call picks the branch by queryKind,
 * opens a cursor, reads it, and closes it on both normal return and exception. finalize releases
 * the statement once the object is collected. The statement must already carry its bound arguments
 * when call runs.
 */
package app.database;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Reads meter ids and names. Kind 0 returns only the first row (or null),
 * any other kind returns every row as a list.
 */
public final class MeterInfoQuery implements Callable {
    public final int queryKind;
    public final RoomSQLiteQuery statement;
    public final RegistrationSwitchBinder dao;

    public MeterInfoQuery(RegistrationSwitchBinder dao, RoomSQLiteQuery statement, int queryKind) {
        this.queryKind = queryKind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final void finalize() {
        // Both arms release the statement the same way, so each kind ends its statement here.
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
        String meterId;
        String meterName;
        MeterNaming firstRow = null;
        String firstMeterId = null;
        // Java matches case labels by value, so putting default before case 0 only changes where
        // the list branch is written, not which kinds reach it.
        switch (this.queryKind) {
            default:
                // No cursor copy is asked for and no cancellation signal is passed.
                Cursor query = DBUtil.query((RoomDatabase) this.dao.host, this.statement, false, null);
                try {
                    // A missing column throws here, inside the try, so the cursor is still closed.
                    int idColumn = CursorUtil.getColumnIndexOrThrow(query, "meter_id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(query, "meter_name");
                    ArrayList list = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // NULL cells become null fields instead of being read with getString.
                        if (query.isNull(idColumn)) {
                            meterId = null;
                        } else {
                            meterId = query.getString(idColumn);
                        }
                        if (query.isNull(nameColumn)) {
                            meterName = null;
                        } else {
                            meterName = query.getString(nameColumn);
                        }
                        list.add(new MeterNaming(meterId, meterName));
                    }
                    query.close();
                    return list;
                } catch (Throwable th) {
                    query.close();
                    throw th;
                }
            case 0:
                Cursor rowQuery = DBUtil.query((RoomDatabase) this.dao.host, this.statement, false, null);
                try {
                    int idColumn = CursorUtil.getColumnIndexOrThrow(rowQuery, "meter_id");
                    int nameColumn = CursorUtil.getColumnIndexOrThrow(rowQuery, "meter_name");
                    // moveToFirst is false on an empty result, so firstRow stays null; any further
                    // rows are ignored.
                    if (rowQuery.moveToFirst()) {
                        if (!rowQuery.isNull(idColumn)) {
                            firstMeterId = rowQuery.getString(idColumn);
                        }
                        String firstMeterName = rowQuery.isNull(nameColumn) ? null : rowQuery.getString(nameColumn);
                        firstRow = new MeterNaming(firstMeterId, firstMeterName);
                    }
                    rowQuery.close();
                    return firstRow;
                } catch (Throwable th) {
                    rowQuery.close();
                    throw th;
                }
        }
    }
}
