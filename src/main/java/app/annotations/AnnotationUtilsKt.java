package app.annotations;

import app.descriptors.ClassDescriptor;
import app.errors.ErrorUtils;
import app.names.FqName;
import app.resolve.DescriptorUtils;

public abstract class AnnotationUtilsKt {
    /** Returns the qualified name of the annotation class, or null if it is missing or an error class. */
    public static FqName getFqName(AnnotationDescriptor annotationDescriptor) {
        ClassDescriptor annotationClass = DescriptorUtils.getAnnotationClass(annotationDescriptor);
        FqName fqName = null;
        if (annotationClass != null) {
            // An error class counts as absent, so an unresolved annotation yields null instead of
            // a name.
            if (ErrorUtils.isError(annotationClass)) {
                annotationClass = null;
            }
            if (annotationClass != null) {
                // This can still be null for a class without a qualified name.
                fqName = DescriptorUtils.fqNameOrNull(annotationClass);
            }
        }
        return fqName;
    }
}
