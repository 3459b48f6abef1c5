/*
 * Builds, once when the class loads, a table indexed by EnergyType ordinal that gives each of five
 * known constants a label from 1 to 5; every other ordinal keeps 0.
 */
package app.consumption3;

import app.meter2.EnergyType;

// Maps energy type ordinals to switch case labels.
public abstract class EnergyTypeMapping {
    public static final int[] $SwitchMap$app$energy$EnergyType;

    static {
        // Sized from values() so that every ordinal, including ones not listed below, is a valid
        // index.
        int[] caseLabels = new int[EnergyType.values().length];
        // Each constant gets its own try, so a missing constant (NoSuchFieldError) leaves only its
        // own slot at 0 and the others still get their labels.
        try {
            caseLabels[EnergyType.ELECTRIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseLabels[EnergyType.WATER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseLabels[EnergyType.GAS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseLabels[EnergyType.HEAT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            caseLabels[EnergyType.WASTE_WATER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$energy$EnergyType = caseLabels;
    }
}
