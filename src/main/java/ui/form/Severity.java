/*
 * Three severity levels in ordinal order WARNING, ERROR, INFO, with getEntries returning them as a
 * read-only list.
 */
package ui.form;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Severity {
    WARNING, ERROR, INFO;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
