/*
 * Visibility variant with a fixed display name that normalizes to public visibility; a single
 * shared instance, marked as public API, is kept in PROTECTED_STATIC.
 */
package model.visibility;

import descriptor.PublicVisibility;
import descriptor.Visibility;

public final class ProtectedStaticVisibility extends Visibility {

    public static final ProtectedStaticVisibility PROTECTED_STATIC = new ProtectedStaticVisibility("protected_static", true);

    @Override
    public String getInternalDisplayName() {
        return "protected/*protected static*/";
    }

    @Override
    public Visibility normalize() {
        return PublicVisibility.INSTANCE;
    }

    public ProtectedStaticVisibility(String name, boolean isPublicApi) {
        super(name, isPublicApi);
    }
}
