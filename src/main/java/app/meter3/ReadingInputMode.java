/*
 * Declares the five ReadingInputMode constants in ordinal order from MANUAL to EDIT, and
 * getEntries returns a read-only list of them built once from values().
 */
package app.meter3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReadingInputMode {
    MANUAL, VOICE, SCAN, DB, EDIT;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
