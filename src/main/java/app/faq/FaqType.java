/*
 * Two FAQ kinds whose ids start at 8000: getId adds the ordinal to offset, so BIKES_FAQ is 8000
 * and MOBILITY_FAQ is 8001.
 */
package app.faq;

import app.ui3.FeatureKey;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FaqType implements FeatureKey {
    BIKES_FAQ,
    MOBILITY_FAQ;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    public static final int offset = 8000;

    public static EnumEntries getEntries() {
        return entries;
    }

    @Override
    public int getId() {
        // Reordering the constants changes their ids.
        return offset + ordinal();
    }
}
