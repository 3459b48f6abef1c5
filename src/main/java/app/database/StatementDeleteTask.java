/*
 * Deletes rows for one id against the CounterLoader's database inside a transaction and returns
 * null once it commits.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Runs one of two prepared delete statements held by the owner. Kind 0 uses owner.nameOrStatement and any
 * other kind uses owner.readingsOrStatement. Both bind id as parameter 1.
 */
public final class StatementDeleteTask implements Callable {
    public final int kind;
    public final CounterLoader owner;
    /**
     * Bound as parameter 1; null binds SQL NULL.
     */
    public final String id;

    /**
     * Arguments come in the order owner, id, kind, which differs from the field order.
     */
    public StatementDeleteTask(CounterLoader counterLoader, String str, int i) {
        this.kind = i;
        this.owner = counterLoader;
        this.id = str;
    }

    /**
     * Any exception from the delete reaches the caller of call(); on success the result is always
     * null.
     */
    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (kind) {
            case 0:
                CounterLoader counterLoader = this.owner;
                DeleteQueryStatement deleteQueryStatement = (DeleteQueryStatement) counterLoader.nameOrStatement;
                // Acquiring and binding happen before the transaction begins.
                SupportSQLiteStatement supportSQLiteStatementAcquire = deleteQueryStatement.acquire();
                String str = this.id;
                if (str == null) {
                    supportSQLiteStatementAcquire.bindNull(1);
                } else {
                    supportSQLiteStatementAcquire.bindString(1, str);
                }
                RoomDatabase roomDatabase = (RoomDatabase) counterLoader.owner;
                roomDatabase.beginTransaction();
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back.
                try {
                    supportSQLiteStatementAcquire.executeUpdateDelete();
                    roomDatabase.setTransactionSuccessful();
                    return null;
                } finally {
                    // The statement is released after the transaction ends, on success or failure,
                    // so the shared statement can be acquired again.
                    roomDatabase.endTransaction();
                    deleteQueryStatement.release(supportSQLiteStatementAcquire);
                }
            default:
                CounterLoader counterLoader2 = this.owner;
                DeleteQueryStatement deleteQueryStatement2 = (DeleteQueryStatement) counterLoader2.readingsOrStatement;
                SupportSQLiteStatement supportSQLiteStatementAcquire2 = deleteQueryStatement2.acquire();
                String str2 = this.id;
                if (str2 == null) {
                    supportSQLiteStatementAcquire2.bindNull(1);
                } else {
                    supportSQLiteStatementAcquire2.bindString(1, str2);
                }
                RoomDatabase roomDatabase2 = (RoomDatabase) counterLoader2.owner;
                roomDatabase2.beginTransaction();
                try {
                    supportSQLiteStatementAcquire2.executeUpdateDelete();
                    roomDatabase2.setTransactionSuccessful();
                    return null;
                } finally {
                    roomDatabase2.endTransaction();
                    deleteQueryStatement2.release(supportSQLiteStatementAcquire2);
                }
        }
    }
}
