/*
 * Describes one applied annotation: its argument values keyed by parameter name, its qualified
 * name, its source element and its type.
 */
package app.annotations;

import app.constants.ArgumentValue;
import app.descriptors.SourceElement;
import app.names.FqName;
import app.names.Name;
import app.types.TypeDescriptor;

import java.util.Map;

public interface AnnotationDescriptor {
    Map<Name, ArgumentValue> getAllValueArguments();

    FqName getFqName();

    SourceElement getSource();

    TypeDescriptor getType();
}
