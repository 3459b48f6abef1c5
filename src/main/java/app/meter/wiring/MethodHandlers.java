/*
 * Holds three objects and builds reactive wrappers over the invoice paid-mark table. One
 * constructor keeps the app database along with an insert adapter and a delete statement built
 * from it. The other keeps three reflective Method objects. deleteMark and loadMark hand this
 * holder to a DaoCallable, which runs when the Completable or Single is subscribed.
 */
package app.meter.wiring;

import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import app.database.DaoCallable;
import app.database.InsertAdapter;
import app.database.DeleteQueryStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.lang.reflect.Method;

public final class MethodHandlers {
    public final Object first;
    public final Object second;
    public final Object third;

    public MethodHandlers(M2GoDatabase m2GoDatabase) {
        this.first = m2GoDatabase;
        this.second = new InsertAdapter(m2GoDatabase, 4);
        this.third = new DeleteQueryStatement(m2GoDatabase, 7);
    }

    public MethodHandlers(Method firstMethod, Method secondMethod, Method thirdMethod) {
        this.first = firstMethod;
        this.second = secondMethod;
        this.third = thirdMethod;
    }

    /**
     * Removes the paid mark of one invoice (DaoCallable kind 8).
     */
    public Completable deleteMark(String invoiceId) {
        return Completable.fromCallable(new DaoCallable(8, this, invoiceId));
    }

    /**
     * Reads the paid mark of one invoice; with none stored the Single fails with
     * EmptyResultSetException (DaoCallable kind 9).
     */
    public Single<PaidMarkRecord> loadMark(String invoiceId) {
        // One bind slot is reserved, and bindString fills position 1 because Room binding is
        // 1-based.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM VIA_CASH_INVOICE_PAID_MARK WHERE invoice_id = ?", 1);
        query.bindString(1, invoiceId);
        return Single.fromCallable(new DaoCallable(9, this, query));
    }
}
