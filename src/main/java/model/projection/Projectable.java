/*
 * Model type that can report its projection.
 */
package model.projection;

import types.BaseType;
import types.Projection;

public interface Projectable extends BaseType, markers.ProjectionMarker {
    Projection getProjection();
}
