/*
 * Maps a postbox message file entry: name, date, url and comment, each optional text that stays
 * null when missing. Unknown elements are ignored.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class PostboxMessageFileEntry {
    @get:Element(name = "name", required = false)
    @set:Element(name = "name", required = false)
    var name: String? = null

    @get:Element(name = "date", required = false)
    @set:Element(name = "date", required = false)
    var date: String? = null

    @get:Element(name = "url", required = false)
    @set:Element(name = "url", required = false)
    var url: String? = null

    @get:Element(name = "comment", required = false)
    @set:Element(name = "comment", required = false)
    var comment: String? = null
}
