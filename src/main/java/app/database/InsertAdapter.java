/*
 * Binds one of five entity types into an INSERT OR REPLACE statement, chosen by kind: 0 Meter, 1
 * Counter, 2 MeterNaming, 3 StoredCounterReading, any other value PaidMarkRecord. createQuery
 * supplies the SQL and bind fills placeholders 1 to n in the same column order, so the two
 * switches have to change together. A nullable field binds SQL NULL, and a row whose key clashes
 * with a stored row replaces that row.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meter.wiring.PaidMarkRecord;

public final class InsertAdapter extends EntityInsertionAdapter {
    /**
     * Has to match the entity passed to bind; a mismatch fails with ClassCastException at the
     * cast.
     */
    public final int kind;

    public InsertAdapter(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.kind = i;
    }

    /**
     * Parameter indexes are 1-based; one that falls out of step with the column list in
     * createQuery would put the value in the wrong column.
     */
    @Override // androidx.room.EntityInsertionAdapter
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (kind) {
            // Eight placeholders, meter_id to energy_unit; only dateInstallation is bound as a
            // long, the rest as text.
            case 0:
                Meter meter2 = (Meter) entity;
                String str = meter2.meterId;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                String str2 = meter2.customerNumber;
                if (str2 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str2);
                }
                String str3 = meter2.customerId;
                if (str3 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, str3);
                }
                // Goes to the column spelled date_instalation; a non-null Long is unboxed for
                // bindLong.
                Long l = meter2.dateInstallation;
                if (l == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, l);
                }
                String str4 = meter2.meterNumber;
                if (str4 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, str4);
                }
                String str5 = meter2.meterNumberComplete;
                if (str5 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str5);
                }
                String str6 = meter2.energyType;
                if (str6 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str6);
                }
                // energyTypeUnit fills the energy_unit column.
                String str7 = meter2.energyTypeUnit;
                if (str7 == null) {
                    statement.bindNull(8);
                    return;
                } else {
                    statement.bindString(8, str7);
                    return;
                }
            // Fourteen placeholders in the order of the counter column list.
            case 1:
                Counter counter2 = (Counter) entity;
                String str8 = counter2.counterId;
                if (str8 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str8);
                }
                String str9 = counter2.meterId;
                if (str9 == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str9);
                }
                Long l2 = counter2.lastDate;
                if (l2 == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, l2);
                }
                Double d = counter2.lastReading;
                if (d == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, d);
                }
                String str10 = counter2.readingType;
                if (str10 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, str10);
                }
                Long l3 = counter2.readingDateFrom;
                if (l3 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, l3);
                }
                Long l4 = counter2.readingDateUntil;
                if (l4 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, l4);
                }
                // Integer fields are widened to long, since the statement offers only bindLong for
                // whole numbers.
                Integer num = counter2.integerPlaces;
                if (num == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, num.intValue());
                }
                Integer num2 = counter2.decimalPlaces;
                if (num2 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, num2.intValue());
                }
                String str11 = counter2.mediumUnit;
                if (str11 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str11);
                }
                // SQLite has no boolean type, so true stores 1, false stores 0 and null stores
                // NULL; for example, isHidden = false binds 0 to is_hidden.
                Boolean bool = counter2.isHidden;
                Integer numValueOf = bool == null ? null : Integer.valueOf(bool.booleanValue() ? 1 : 0);
                if (numValueOf == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, numValueOf.intValue());
                }
                Boolean bool2 = counter2.isLocked;
                Integer numValueOf2 = bool2 != null ? Integer.valueOf(bool2.booleanValue() ? 1 : 0) : null;
                if (numValueOf2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, numValueOf2.intValue());
                }
                String str12 = counter2.mediumName;
                if (str12 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, str12);
                }
                String str13 = counter2.mediumId;
                if (str13 == null) {
                    statement.bindNull(14);
                    return;
                } else {
                    statement.bindString(14, str13);
                    return;
                }
            // Two placeholders, meter_id and meter_name, both text and nullable.
            case 2:
                MeterNaming meterNaming = (MeterNaming) entity;
                String str14 = meterNaming.meterId;
                if (str14 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str14);
                }
                String str15 = meterNaming.meterName;
                if (str15 == null) {
                    statement.bindNull(2);
                    return;
                } else {
                    statement.bindString(2, str15);
                    return;
                }
            // Eleven placeholders; timestamp and readingPrimary are primitives and are bound
            // without a null check, while the other nine may be NULL.
            case 3:
                StoredCounterReading storedCounterReading = (StoredCounterReading) entity;
                String str16 = storedCounterReading.id;
                if (str16 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str16);
                }
                statement.bindLong(2, storedCounterReading.timestamp);
                statement.bindDouble(3, storedCounterReading.readingPrimary);
                Double d2 = storedCounterReading.readingSecondary;
                if (d2 == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindDouble(4, d2);
                }
                String str17 = storedCounterReading.counterIdPrimary;
                if (str17 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, str17);
                }
                String str18 = storedCounterReading.counterIdSecondary;
                if (str18 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, str18);
                }
                String str19 = storedCounterReading.meterId;
                if (str19 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, str19);
                }
                String str20 = storedCounterReading.customerNumber;
                if (str20 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, str20);
                }
                String str21 = storedCounterReading.imageName;
                if (str21 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, str21);
                }
                // image64 is stored as text like the other string fields.
                String str22 = storedCounterReading.image64;
                if (str22 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, str22);
                }
                String str23 = storedCounterReading.reportMethod;
                if (str23 == null) {
                    statement.bindNull(11);
                    return;
                } else {
                    statement.bindString(11, str23);
                    return;
                }
            // Two placeholders, invoice_id and mark_timestamp.
            default:
                PaidMarkRecord paidMarkRecord = (PaidMarkRecord) entity;
                String str24 = paidMarkRecord.invoiceId;
                if (str24 == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str24);
                }
                // markDateMillis is a primitive long and is always bound.
                statement.bindLong(2, paidMarkRecord.markDateMillis);
                return;
        }
    }

    /**
     * Column lists are in backticks and must keep the table spellings, such as date_instalation
     * for kind 0 and the camelCase names for counter_readings.
     */
    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "INSERT OR REPLACE INTO `meter` (`meter_id`,`customer_number`,`customer_id`,`date_instalation`,`meter_number`,`meter_number_complete`,`energy_type`,`energy_unit`) VALUES (?,?,?,?,?,?,?,?)";
            case 1:
                return "INSERT OR REPLACE INTO `counter` (`counter_id`,`meter_id`,`last_date`,`last_reading`,`reading_type`,`reading_date_from`,`reading_date_until`,`integer_places`,`decimal_places`,`medium_unit`,`is_hidden`,`is_locked`,`medium_name`,`medium_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 2:
                return "INSERT OR REPLACE INTO `meter_naming` (`meter_id`,`meter_name`) VALUES (?,?)";
            case 3:
                return "INSERT OR REPLACE INTO `counter_readings` (`id`,`timestamp`,`readingPrimary`,`readingSecondary`,`counterIdPrimary`,`counterIdSecondary`,`meterId`,`customerNumber`,`imageName`,`image64`,`reportMethod`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `via_cash_invoice_paid_mark` (`invoice_id`,`mark_timestamp`) VALUES (?,?)";
        }
    }
}
