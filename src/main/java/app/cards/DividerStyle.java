package app.cards;

public enum DividerStyle {
    NONE,
    BLANK,
    LINE,
    LINE_WITH_TOP;

    public static j5.a_2 getEntries() {
        return ENTRIES;
    }

    /**
     * ENTRIES is built once from values(), when the enum loads.
     */
    private static final j5.a_2 ENTRIES = j5.b.enumEntries(values());
}
