/*
 * Adds nothing to GenericResponseData; it only gives the resend reply its own type.
 */
package at.lansarix.android.m2go.network.entities.responses

class PinResendResponseData : GenericResponseData() {
}
