/*
 * Gives Room's shared delete statements their SQL, picked by kind: kinds 0, 1 and 5 empty the
 * METER, COUNTER and COUNTER_READINGS tables, kinds 2, 3, 4 and 6 delete rows matching one bound
 * meter id, and any other kind deletes paid marks by invoice_id. Callers bind parameter 1 only for
 * the filtered kinds.
 */
package app.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteQueryStatement extends SharedSQLiteStatement {
    public final int kind;

    public DeleteQueryStatement(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM METER";
            case 1:
                return "DELETE FROM COUNTER";
            case 2:
                return "DELETE FROM METER WHERE meter_id = ?";
            case 3:
                return "DELETE FROM COUNTER WHERE meter_id = ?";
            case 4:
                // Matches the bound id exactly.
                return "DELETE FROM METER_NAMING WHERE meter_id = ?";
            case 5:
                return "DELETE FROM COUNTER_READINGS";
            case 6:
                return "DELETE FROM COUNTER_READINGS WHERE meterId = ?";
            default:
                return "DELETE FROM VIA_CASH_INVOICE_PAID_MARK WHERE invoice_id = ?";
        }
    }
}
