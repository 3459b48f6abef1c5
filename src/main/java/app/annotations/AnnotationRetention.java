/*
 * Lists three retention levels; $ENTRIES keeps an entries view built from values().
 */
package app.annotations;

import app.enums.EnumEntries;
import app.enums.EnumEntriesKt;

public enum AnnotationRetention {
    RUNTIME,
    BINARY,
    SOURCE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
