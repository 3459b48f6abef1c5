/*
 * Carries an optional image as a name element and a data element, both nullable and marked not
 * required.
 */
package at.lansarix.android.m2go.network.entities.requests

import org.simpleframework.xml.Element

class SubmitImageData(
    @get:Element(name = "name", required = false)
    @set:Element(name = "name", required = false)
    var name: String?,
    @get:Element(name = "data", required = false)
    @set:Element(name = "data", required = false)
    var data: String?
) {
}
