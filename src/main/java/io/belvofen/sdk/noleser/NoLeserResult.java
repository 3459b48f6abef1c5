/*
 * Java wrapper for a native result: the public constructor allocates a new native object and sets
 * the ownership flag, while the factory wraps pointers it is handed without setting that flag.
 */
package io.belvofen.sdk.noleser;

import io.belvofen.sdk.LeserResult;
import io.belvofen.sdk.LeserResultFactory;

public final class NoLeserResult extends LeserResult {

  private NoLeserResult(long nativePointer) {
    super(nativePointer);
  }

  public NoLeserResult() {
    this(new_NoLeserResult());
    swigCMemOwn = true;
  }

  private static native long new_NoLeserResult();

  public static class NoLeserResultFactory implements LeserResultFactory.LeserResultFactoryInterface {
    @Override
    public NoLeserResult newJavaLeserResult(long nativePointer) {
      return new NoLeserResult(nativePointer);
    }
  }
}
