/*
 * Abstract subtype of CameraException with no members of its own.
 */
package io.belvofen.sdk;

abstract class CameraSetupException extends CameraException {
}
