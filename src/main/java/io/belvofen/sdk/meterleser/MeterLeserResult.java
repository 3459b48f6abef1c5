package io.belvofen.sdk.meterleser;

import androidx.annotation.Nullable;

import io.belvofen.sdk.LeserResult;
import io.belvofen.sdk.LeserResultFactory;

/**
 * Contains the result of the {@link MeterLeser}.
 */
@SuppressWarnings("unused")
public final class MeterLeserResult extends LeserResult {
    /**
     * The cleaned result value of the scan.
     */
    public final String cleanValue;

    /**
     * The TariffType found on the meter. See {@link Tariff} for details
     */
    public final Tariff tariff;

    /**
     * The DisplayType found on the meter. See {@link DisplayType} for details
     */
    public final DisplayType display;

    /**
     * The PhysicalMedium found on the meter. See {@link PhysicalMedium} for details
     */
    public final PhysicalMedium physicalMedium;

    /**
     * The OBIS code found on the meter.
     * <p>
     * Only read when {@link #tariff} is {@link Tariff#OBIS}; otherwise {@code null}.
     */
    @Nullable
    public final String obis;

    /**
     * How many integer positions are defined by the meter display.
     */
    public final int integerDigits;

    /**
     * How many fractional positions are defined by the meter display.
     */
    public final int fractionDigits;

    private static native String getCleanValue(long cPtr);

    private static native int getTariff(long cPtr);

    private static native int getDisplay(long cPtr);

    private static native int getPhysicalMedium(long cPtr);

    @Nullable
    private static native String getObisCode(long cPtr);

    private static native int getNumberIntegerDigits(long cPtr);

    private static native int getNumberFractionDigits(long cPtr);

    private MeterLeserResult(long cPtr) {
        super(cPtr);

        // From here on, all reads use the pointer held by the base class.
        cPtr = LeserResult.getCPtr(this);
        cleanValue = getCleanValue(cPtr);
        // Each fromValue call throws IllegalArgumentException for an int outside its enum, which
        // aborts construction.
        tariff = Tariff.fromValue(getTariff(cPtr));
        display = DisplayType.fromValue(getDisplay(cPtr));
        physicalMedium = PhysicalMedium.fromValue(getPhysicalMedium(cPtr));

        // Other tariffs leave obis null even if native code holds a code.
        if (tariff == Tariff.OBIS) {
            obis = getObisCode(cPtr);
        } else {
            obis = null;
        }

        // Counts are taken as reported natively, with no range check.
        integerDigits = getNumberIntegerDigits(cPtr);
        fractionDigits = getNumberFractionDigits(cPtr);
    }

    private static native long new_MeterLeserResult();

    /**
     * Registered by MeterLeserConfig under its name.
     */
    public static class Factory implements LeserResultFactory.LeserResultFactoryInterface {
        @Override
        public MeterLeserResult newJavaLeserResult(long cPtr) {
            return new MeterLeserResult(cPtr);
        }
    }

    /**
     * Creates a new MeterLeserResult
     */
    @SuppressWarnings("unused")
    public MeterLeserResult() {
        this(new_MeterLeserResult());
        // Set only for this public constructor. Results built by Factory keep whatever ownership
        // LeserResult assigns.
        swigCMemOwn = true;
    }
}
