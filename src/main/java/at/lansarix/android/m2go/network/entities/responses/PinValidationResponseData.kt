/*
 * Empty subclass of GenericResponseData that gives the PIN validation reply its own type.
 */
package at.lansarix.android.m2go.network.entities.responses

class PinValidationResponseData : GenericResponseData() {
}
