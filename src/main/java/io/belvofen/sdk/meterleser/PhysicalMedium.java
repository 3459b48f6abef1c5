/*
 * Turns an integer medium code into a constant. Each constant takes its value from a counter
 * starting at 0, in declaration order, so UNKNOWN is 0 through HEAT at 4, matching the ordinals.
 */
package io.belvofen.sdk.meterleser;

public enum PhysicalMedium {
    UNKNOWN,
    ELECTRICITY,
    GAS,
    WATER,
    HEAT;
    private final int value;

    PhysicalMedium() {
        value = OrdinalCounter.nextOrdinal();
    }

    public static class OrdinalCounter {
        private static int counter = 0;

        public static int nextOrdinal() {
            return counter++;
        }
    }

    public static PhysicalMedium fromValue(int value) {
        PhysicalMedium[] values = (PhysicalMedium[]) PhysicalMedium.class.getEnumConstants();
        if (null != values) {
            // In this fast path the code is used as an index and accepted if that constant's value
            // matches, so 2 gives GAS.
            if (value < values.length && value >= 0) {
                PhysicalMedium current = values[value];
                if (current.value == value) {
                    return current;
                }
            }

            PhysicalMedium[] candidates = values;
            int count = values.length;

            for (int index = 0; index < count; ++index) {
                PhysicalMedium current = candidates[index];
                if (current.value == value) {
                    return current;
                }
            }

            // Reached for codes with no match, such as -1 or 5.
            throw new IllegalArgumentException("No enum " + PhysicalMedium.class + " with value " + value);
        } else {
            throw new ClassCastException(PhysicalMedium.class + " is not an enum!");
        }

    }
}
