/*
 * Reads the unprefixed return element of a contact data reply into GetContactsResponseBody, which
 * lists the contacts.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Namespace

class GetContactDataResponse : GeneralResponse() {
    @get:Element(name = "return")
    @set:Element(name = "return")
    @Namespace
    var body: GetContactsResponseBody? = null
}
