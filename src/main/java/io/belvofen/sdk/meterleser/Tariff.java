package io.belvofen.sdk.meterleser;

/**
 * Tariff describes what kind of numbers are shown on the meter.
 */
public enum Tariff {
    /**
     * The tariff type could not be determined.
     */
    UNKNOWN,
    /**
     * The display only shows a single tariff number.
     */
    SINGLE,
    /**
     * The display shows a HT and a NT counter.
     */
    HT,
    /**
     * Declaration order fixes the values: UNKNOWN=0, SINGLE=1, HT=2, NT=3, OBIS=4. Inserting a
     * constant shifts every later one.
     */
    NT,
    /**
     * The display shows OBIS code counters.
     */
    OBIS;
    private final int value;

    Tariff() {
        value = OrdinalCounter.nextOrdinal();
    }

    /**
     * Needed because an enum constructor cannot read the enum's own static fields.
     */
    public static class OrdinalCounter {
        private static int counter = 0;

        public static int nextOrdinal() {
            return counter++;
        }
    }

    /**
     * Inverse of value. Native ints outside 0..4 throw IllegalArgumentException.
     */
    public static Tariff fromValue(int value) {
        Tariff[] values = (Tariff[]) Tariff.class.getEnumConstants();
        if (null != values) {
            if (value < values.length && value >= 0) {
                Tariff current = values[value];
                if (current.value == value) {
                    return current;
                }
            }

            Tariff[] candidates = values;
            int count = values.length;

            for (int index = 0; index < count; ++index) {
                Tariff current = candidates[index];
                if (current.value == value) {
                    return current;
                }
            }

            throw new IllegalArgumentException("No enum " + Tariff.class + " with value " + value);
        } else {
            throw new ClassCastException(Tariff.class + " is not an enum!");
        }

    }
}
