/*
 * Java wrapper for a native configuration object: loading the class registers the result factory,
 * and construction allocates the native object and applies fixed defaults. nativeDelete frees the
 * native object by its address.
 */
package io.belvofen.sdk.noleser;

import io.belvofen.sdk.CaptureAnimation;
import io.belvofen.sdk.LeserConfig;
import io.belvofen.sdk.LeserResultFactory;
import io.belvofen.sdk.VisualizationMode;

public final class NoLeserConfig extends LeserConfig {

  static{
    // Registered under the native type name, so results of this kind are wrapped as NoLeserResult.
    LeserResultFactory.registerFactoryForType(NoLeserConfig_name(), new NoLeserResult.NoLeserResultFactory());
  }

  public NoLeserConfig() {
    super(new_NoLeserConfig(), true);
    applyDefaults();
    setReturnResultImage(true);
    // Uses the same native name as the factory registration key, so the two always agree.
    name = NoLeserConfig_name();
  }


  private static native String NoLeserConfig_name();

  private void applyDefaults() {
    setCaptureAnimation(CaptureAnimation.FLASH);
    setVisualizationMode(VisualizationMode.None);
    setVisualizationColor(0);
  }

  private static native void delete_NoLeserConfig(long swigAddress);

  private static native long new_NoLeserConfig();

  @Override
  public void nativeDelete(long swigAddress) {
    delete_NoLeserConfig(swigAddress);
  }

  @Override
  public long updateNativeObject() {
    return LeserConfig.getCPtr(this);
  }
}
