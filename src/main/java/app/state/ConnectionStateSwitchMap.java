/*
 * Lookup table from ConnectionState ordinals to switch labels. ONLINE maps to 1 and every other
 * state stays 0, so code can switch on the int.
 */
package app.state;

import connection.ConnectionState;

public abstract class ConnectionStateSwitchMap {
    public static final int[] $SwitchMap$app$network$ConnectionState;

    static {
        int[] ordinals = new int[ConnectionState.values().length];
        try {
            // Catching NoSuchFieldError means a ConnectionState without ONLINE at runtime leaves
            // its slot at 0 instead of failing class loading.
            ordinals[ConnectionState.ONLINE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        $SwitchMap$app$network$ConnectionState = ordinals;
    }
}
