/*
 * Four divider choices for cards, from NONE to LINE_WITH_TOP. getEntries returns a Kotlin
 * EnumEntries list that is built once.
 */
package app.cards;

public enum DividerStyle {
    NONE,
    BLANK,
    LINE,
    LINE_WITH_TOP;

    public static kotlin.enums.EnumEntries<DividerStyle> getEntries() {
        return ENTRIES;
    }

    private static final kotlin.enums.EnumEntries<DividerStyle> ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
