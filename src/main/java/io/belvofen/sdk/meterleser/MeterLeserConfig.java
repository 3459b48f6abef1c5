/*
 * Configures a native meter reader. It keeps no Java-side state, so updateNativeObject just
 * returns the pointer. Its static block registers a factory so that results under this config's
 * name become MeterLeserResult objects.
 */
package io.belvofen.sdk.meterleser;

import android.graphics.Color;

import io.belvofen.sdk.CaptureAnimation;
import io.belvofen.sdk.LeserConfig;
import io.belvofen.sdk.LeserResultFactory;
import io.belvofen.sdk.VisualizationMode;

public final class MeterLeserConfig extends LeserConfig {
    private static native String MeterLeserConfig_name();

    private static native long new_MeterLeserConfig(boolean captureImage, boolean returnQuad);

    @Override
    public void nativeDelete(long cPtr) {
        delete_MeterLeserConfig(cPtr);
    }

    @Override
    public long updateNativeObject() {
        // Nothing is copied here, and the pointer is returned as is.
        return LeserConfig.getCPtr(this);
    }

    private static native void delete_MeterLeserConfig(long cPtr);

    static {
        LeserResultFactory.registerFactoryForType(MeterLeserConfig_name(), new MeterLeserResult.Factory());
    }

    private void applyDefaultVisualization() {
        setVisualizationMode(VisualizationMode.EnclosingBrackets);
        setCaptureAnimation(CaptureAnimation.FLASH);
        setVisualizationColor(Color.rgb(0xC1, 0xDD, 0x4E));
    }

    /**
     * Creates a new MeterLeserConfig
     */
    @SuppressWarnings("unused")
    public MeterLeserConfig() {
        // The native object is created with both captureImage and returnQuad set, and result
        // images are turned on below.
        super(new_MeterLeserConfig(true, true), true);

        applyDefaultVisualization();
        setReturnResultImage(true);

        name = MeterLeserConfig_name();
    }
}
