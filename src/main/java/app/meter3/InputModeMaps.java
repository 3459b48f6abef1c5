/*
 * Builds, once during class initialisation, arrays indexed by enum ordinal that hold the case
 * label a switch uses for each constant, and any constant not assigned keeps label 0. Each store
 * sits in its own try, so a constant missing at runtime raises NoSuchFieldError and skips only
 * that entry.
 */
package app.meter3;

import app.meter2.EnergyType;

// Ordinal lookup tables for switch statements over these enums.
public abstract class InputModeMaps {
    public static final int[] $SwitchMap$meter$ReadingInputMode;
    public static final int[] $SwitchMap$utility$ServiceType;

    static {
        // ReadingInputMode has five constants, so SCAN at ordinal 2 gets 1, EDIT at ordinal 4 gets
        // 2, and MANUAL, VOICE and DB read 0.
        int[] inputModes = new int[ReadingInputMode.values().length];
        try {
            inputModes[ReadingInputMode.SCAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            inputModes[ReadingInputMode.EDIT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$meter$ReadingInputMode = inputModes;
        // Same EnergyType enum as ServiceTypeMaps, but here GAS takes label 1 and ELECTRIC stays
        // 0.
        int[] serviceTypes = new int[EnergyType.values().length];
        try {
            serviceTypes[EnergyType.GAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            serviceTypes[EnergyType.WATER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            serviceTypes[EnergyType.WASTE_WATER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            serviceTypes[EnergyType.HEAT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$utility$ServiceType = serviceTypes;
    }
}
