/*
 * Abstract checked exception; CameraSetupException derives from it.
 */
package io.belvofen.sdk;

abstract class CameraException extends Exception {
}
