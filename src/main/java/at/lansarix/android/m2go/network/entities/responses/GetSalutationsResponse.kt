/*
 * Maps the "return" child of a salutations reply onto a GetSalutationsResponseBody, on top of what
 * GeneralResponse provides.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetSalutationsResponse : GeneralResponse () {
    @Namespace
    @get:Element (name = "return")
    @set:Element (name = "return")
    var body: GetSalutationsResponseBody? = null
}
