/*
 * Holds one boolean flag from FlagFactory.booleanFirst and exposes it through a getter on a shared
 * singleton.
 */
package app.classid;

import app.flags.FlagFactory;

public final class ClassIdConstants {

    public static final ClassIdConstants INSTANCE = new ClassIdConstants();

    public static final app.flags.BooleanFlag interfaceCompanion = FlagFactory.booleanFirst();

    static {
        FlagFactory.booleanAfter(FlagFactory.booleanFirst());
    }

    public final app.flags.BooleanFlag getIS_MOVED_FROM_INTERFACE_COMPANION() {
        return interfaceCompanion;
    }
}
