/*
 * Holds two ordinal-to-label tables filled once in the static initialiser, one for InputMethod and
 * one for EnergyType. A switch reads the label at a constant's ordinal, and any constant not
 * assigned here reads 0. Each try lets a constant that is absent at runtime skip its entry via
 * NoSuchFieldError instead of failing initialisation.
 */
package app.meter3;

import app.meter4.InputMethod;
import app.meter2.EnergyType;

// Ordinal lookup tables for switch statements over these enums.
public abstract class ServiceTypeMaps {
    public static final int[] $SwitchMap$reading$CaptureMode;
    public static final int[] $SwitchMap$utility$ServiceType;

    static {
        int[] captureModes = new int[InputMethod.values().length];
        try {
            captureModes[InputMethod.MANUAL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            captureModes[InputMethod.SCAN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            captureModes[InputMethod.VOICE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$reading$CaptureMode = captureModes;
        // ELECTRIC, WATER, WASTE_WATER and HEAT get labels 1 to 4 in that order, so a switch using
        // this table cannot take its labels from InputModeMaps.
        int[] serviceTypes = new int[EnergyType.values().length];
        try {
            serviceTypes[EnergyType.ELECTRIC.ordinal()] = 1;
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
