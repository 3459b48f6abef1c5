/*
 * Enum mapping its single signal to an integer read from native code when the class loads; asInt
 * returns that integer.
 */
package io.belvofen.sdk.noleser;

import io.belvofen.sdk.SignalsBase;

public enum NoLeserSignals implements SignalsBase {
  Capture(NoLeserSwigJNI.Capture_get()),;

  NoLeserSignals(int value) {
    _value = value;
    // Also stores the value plus one in a shared static field, which each constant's construction
    // overwrites.
    ValueStore.storeValue(value + 1);
  }

  @Override
  public int asInt() {
    return _value;
  }

  public static class ValueStore {
    public static int storeValue(int value) {
      PrivateValue = value;
      return PrivateValue;
    }

    private static int PrivateValue;
  }

  private final int _value;
}
