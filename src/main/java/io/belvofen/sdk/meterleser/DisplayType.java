package io.belvofen.sdk.meterleser;

/**
 * DisplayType describes what type the display of the meter is.
 */
public enum DisplayType {
    /**
     * The display type could not be determined
     */
    UNKNOWN,
    /**
     * The display is digital
     */
    DIGITAL,
    /**
     * The display is mechanical
     */
    MECHANICAL;

    /**
     * Assigned in declaration order from 0: UNKNOWN=0, DIGITAL=1, MECHANICAL=2. That matches the
     * ordinal and the ints from native code, so reordering constants changes the mapping.
     */
    private final int value;

    DisplayType() {
        value = OrdinalCounter.nextOrdinal();
    }

    /**
     * A separate class, because an enum constructor may not read the enum's own non-constant
     * static fields.
     */
    public static class OrdinalCounter {
        private static int counter = 0;

        public static int nextOrdinal() {
            return counter++;
        }
    }

    /**
     * Creates the corresponding {@link DisplayType} for the given {@code value}
     * This is the inverse of {@link DisplayType#ordinal()}
     *
     * @param value the value for which the corresponding {@link DisplayType} shall be created
     * @return the corresponding {@link DisplayType}
     */
    public static DisplayType fromValue(int value) {
        DisplayType[] values = (DisplayType[]) DisplayType.class.getEnumConstants();
        if (null != values) {
            // Fast path that tries the value as an index. The scan below covers any constant whose
            // value differs from its ordinal.
            if (value < values.length && value >= 0) {
                DisplayType current = values[value];
                if (current.value == value) {
                    return current;
                }
            }

            DisplayType[] candidates = values;
            int count = values.length;

            for (int index = 0; index < count; ++index) {
                DisplayType current = candidates[index];
                if (current.value == value) {
                    return current;
                }
            }

            // MeterLeserResult construction fails here if native code reports a display int
            // outside 0..2.
            throw new IllegalArgumentException("No enum " + DisplayType.class + " with value " + value);
        } else {
            throw new ClassCastException(DisplayType.class + " is not an enum!");
        }

    }
}
