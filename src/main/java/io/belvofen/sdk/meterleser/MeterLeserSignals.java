/*
 * Maps the native manual-capture signal id to an enum constant that reports that id through asInt.
 */
package io.belvofen.sdk.meterleser;

import io.belvofen.sdk.SignalsBase;

public enum MeterLeserSignals implements SignalsBase {
    ManualCapture(MeterLeserSwigJNI.ManualCapture_get());

    private final int value;

    MeterLeserSignals(int newVal) {
        this.value = newVal;
        // Each constant moves the counter to one past its own id, so an id of 4 would leave it at
        // 5.
        SignalCounter.setCounter(newVal + 1);
    }

    @Override
    public int asInt() {
        return this.value;
    }

    public static class SignalCounter {
        private static int counter;

        public static int setCounter(int counter) {
            SignalCounter.counter = counter;
            return counter;
        }
    }
}
