/*
 * Gives access to the annotations attached to an implementing object.
 */
package app.annotations;

public interface Annotated {
    Annotations getAnnotations();
}
