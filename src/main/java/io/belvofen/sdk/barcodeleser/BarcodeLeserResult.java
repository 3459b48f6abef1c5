package io.belvofen.sdk.barcodeleser;

import io.belvofen.sdk.LeserResult;
import io.belvofen.sdk.LeserResultFactory;

/**
 * Result of the {@link BarcodeLeser}.
 */
public final class BarcodeLeserResult extends LeserResult {
    /**
     * The {@link BarcodeFormat} of the barcode found in the current frame.
     */
    public final BarcodeFormat barcodeFormat;

    private static native String getBarcodeFormat(long cPtr);

    private static native long new_BarcodeLeserResult();

    /**
     * Registered by BarcodeLeserConfig under its name.
     */
    public static class Factory implements LeserResultFactory.LeserResultFactoryInterface {
        @Override
        public BarcodeLeserResult newJavaLeserResult(long cPtr) {
            return new BarcodeLeserResult(cPtr);
        }
    }

    private BarcodeLeserResult(long cPtr) {
        super(cPtr);

        // An unknown format string from native code throws here, so the result is never
        // constructed.
        barcodeFormat = BarcodeFormat.barcodeFormatFromString(getBarcodeFormat(LeserResult.getCPtr(this)));
    }

    /**
     * Creates a new BarcodeLeserResult
     */
    @SuppressWarnings("unused")
    public BarcodeLeserResult() {
        this(new_BarcodeLeserResult());
        // Set only for this public constructor. Results built by Factory keep whatever ownership
        // LeserResult gives them.
        swigCMemOwn = true;
    }
}
