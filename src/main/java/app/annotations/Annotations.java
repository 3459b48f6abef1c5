/*
 * Iterable collection of annotation descriptors that can look up or test for one annotation by
 * qualified name.
 */
package app.annotations;

import app.markers.CollectionMarker;
import app.names.FqName;

public interface Annotations extends Iterable<AnnotationDescriptor>, CollectionMarker {
    public static final int DEFAULT_FLAG = 0;

    AnnotationDescriptor findAnnotation(FqName fqName);

    boolean hasAnnotation(FqName fqName);

    boolean isEmpty();
}
