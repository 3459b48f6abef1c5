/*
 * Maps a reading type as a tag and name pair from XML. Both elements are optional, and unknown
 * elements are skipped.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
class ReadingType {
    @get:Element(name = "tag", required = false)
    @set:Element(name = "tag", required = false)
    var tag: String? = null

    @get:Element(name = "name", required = false)
    @set:Element(name = "name", required = false)
    var name: String? = null
}
