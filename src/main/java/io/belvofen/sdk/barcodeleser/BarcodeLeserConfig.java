/*
 * Configures a native barcode reader: the constructor creates the native object and sets default
 * visuals, setBarcodeFormats keeps a filtered list of formats in Java, and updateNativeObject
 * copies that list to the native object as strings. Format changes reach native code only on the
 * next updateNativeObject call. The static block registers a factory under the native config name
 * so results of this type become BarcodeLeserResult objects.
 */
package io.belvofen.sdk.barcodeleser;

import android.graphics.Color;

import androidx.annotation.NonNull;

import io.belvofen.sdk.CaptureAnimation;
import io.belvofen.sdk.LeserConfig;
import io.belvofen.sdk.LeserResultFactory;
import io.belvofen.sdk.VisualizationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BarcodeLeserConfig extends LeserConfig {

    private static native String BarcodeLeserConfig_name();

    @NonNull
    static private List<BarcodeFormat> parseBarcodeFormats(final List<String> formatStrings) {
        // Each string is matched by its lower-cased text, and an unknown one throws
        // EnumConstantNotPresentException, which ends the whole parse.
        final List<BarcodeFormat> formats = new ArrayList<>(formatStrings.size());
        for (String s : formatStrings) {
            formats.add(BarcodeFormat.barcodeFormatFromString(s));
        }
        return formats;
    }

    private static native long new_BarcodeLeserConfig();

    @Override
    public void nativeDelete(long cPtr) {
        delete_BarcodeLeserConfig(cPtr);
    }

    @Override
    public long updateNativeObject() {
        long cPtr = LeserConfig.getCPtr(this);

        // The formats are copied to the native object on every update, before the pointer is
        // returned.
        pushBarcodeFormats(cPtr);
        return cPtr;
    }

    private static native void delete_BarcodeLeserConfig(long cPtr);

    private static native List<String> native_getAvailableBarcodeFormats();

    private static native void setBarcodeFormats(long cPtr, String[] barcodeFormats);

    /**
     * @return A list containing the currently set {@link BarcodeFormat}.
     */
    public List<BarcodeFormat> getBarcodeFormats() {
        // Read-only view of the live list, so it shows the effect of later setBarcodeFormats
        // calls.
        return Collections.unmodifiableList(barcodeFormats);
    }

    /**
     * @return A list containing the available {@link BarcodeFormat}.
     */
    public static List<BarcodeFormat> getAvailableBarcodeFormats() {
        // Queries the native side on each call, and nothing is cached.
        return parseBarcodeFormats(native_getAvailableBarcodeFormats());
    }

    private final List<BarcodeFormat> barcodeFormats = new ArrayList<>();

    /**
     * Set the barcodeFormats to be used for a scan.
     *
     * @param barcodeFormat The barcode formats.
     */
    public void setBarcodeFormats(List<BarcodeFormat> barcodeFormat) {
        final HashSet<BarcodeFormat> barcodeFormats = new HashSet<>(getAvailableBarcodeFormats());

        // The set drops duplicates and loses the caller's order, so [QR_CODE, QR_CODE, EAN_8]
        // becomes two entries in hash order. Formats missing from the available list are removed,
        // and an input with none of them leaves the list empty.
        final Set<BarcodeFormat> formats = new HashSet<>(barcodeFormat);
        // only add valid formats
        formats.retainAll(barcodeFormats);

        this.barcodeFormats.clear();
        this.barcodeFormats.addAll(formats);
    }

    static {
        LeserResultFactory.registerFactoryForType(BarcodeLeserConfig_name(), new BarcodeLeserResult.Factory());
    }

    private void applyDefaultVisualization() {
        setVisualizationMode(VisualizationMode.Line);
        setCaptureAnimation(CaptureAnimation.NONE);
        setVisualizationColor(Color.RED);
    }

    /**
     * Creates a new BarcodeLeserConfig
     */
    public BarcodeLeserConfig() {
        super(new_BarcodeLeserConfig(), true);

        applyDefaultVisualization();
        setReturnResultImage(false);

        name = BarcodeLeserConfig_name();
    }

    private void pushBarcodeFormats(final long cPtr) {
        final String[] formatStrings = new String[barcodeFormats.size()];
        int i = 0;
        for (BarcodeFormat format : barcodeFormats) {
            formatStrings[i++] = format.getStringValue();
        }

        setBarcodeFormats(cPtr, formatStrings);
    }
}
