/*
 * Two chart styles, Bar and Line; getEntries returns them as a read-only list built once.
 */
package chart;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChartType {
    Bar, Line;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
