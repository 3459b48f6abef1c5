/*
 * Base for objects that carry an Annotations collection. The constructor rejects a null argument,
 * and getAnnotations rechecks the field before returning it. Both go through throwNotNullError,
 * which builds and throws the matching exception.
 */
package app.annotations;

public abstract class AnnotatedImpl implements Annotated {
    public final Annotations annotations;

    public AnnotatedImpl(Annotations annotations) {
        if (annotations == null) {
            throwNotNullError(0);
            // Never reached, since throwNotNullError throws for every kind.
            throw null;
        }
        this.annotations = annotations;
    }

    /** Throws the not-null violation for the constructor argument (0) or the getter result (1). */
    public static void throwNotNullError(int kind) {
        // Any kind but 1 uses the three-slot argument message and IllegalArgumentException. Kind 1
        // uses the two-slot return message and IllegalStateException, giving for example "@NotNull
        // method …/AnnotatedImpl.getAnnotations must not return null".
        String format = kind != 1 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                : "@NotNull method %s.%s must not return null";
        Object[] args = new Object[kind != 1 ? 3 : 2];
        if (kind != 1) {
            args[0] = "annotations";
        } else {
            args[0] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        }
        if (kind != 1) {
            args[1] = "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl";
        } else {
            args[1] = "getAnnotations";
        }
        if (kind != 1) {
            args[2] = "<init>";
        }
        String message = String.format(format, args);
        throw kind != 1 ? new IllegalArgumentException(message) : new IllegalStateException(message);
    }

    @Override
    public Annotations getAnnotations() {
        Annotations annotations2 = this.annotations;
        if (annotations2 != null) {
            return annotations2;
        }
        throwNotNullError(1);
        throw null;
    }
}
