/*
 * Maps one postbox message from XML: its id, date, text, type details, category, state, whether
 * files are attached, and its done and read dates. All elements are optional and unknown ones are
 * skipped, so absent fields stay null. The class is open, so subclasses can extend it.
 */
package at.lansarix.android.m2go.network.entities.responses

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(strict = false)
open class PostboxMessageEntry {
    @get:Element(name = "date", required = false)
    @set:Element(name = "date", required = false)
    var date: String? = null

    /**
     * Property names mostly repeat the snake_case XML element names as they stand; text is the
     * exception, bound to message_text.
     */
    @get:Element(name = "message_id", required = false)
    @set:Element(name = "message_id", required = false)
    var message_id: String? = null

    @get:Element(name = "message_text", required = false)
    @set:Element(name = "message_text", required = false)
    var text: String? = null

    @get:Element(name = "type_name", required = false)
    @set:Element(name = "type_name", required = false)
    var type_name: String? = null

    @get:Element(name = "type_key", required = false)
    @set:Element(name = "type_key", required = false)
    var type_key: String? = null

    @get:Element(name = "type_caption", required = false)
    @set:Element(name = "type_caption", required = false)
    var type_caption: String? = null

    @get:Element(name = "category_name", required = false)
    @set:Element(name = "category_name", required = false)
    var category_name: String? = null

    @get:Element(name = "date_done_on", required = false)
    @set:Element(name = "date_done_on", required = false)
    var date_done_on: String? = null

    @get:Element(name = "state_name", required = false)
    @set:Element(name = "state_name", required = false)
    var state_name: String? = null

    /**
     * Nullable Boolean: null means the has_files element was absent, which differs from an
     * explicit false.
     */
    @get:Element(name = "has_files", required = false)
    @set:Element(name = "has_files", required = false)
    var has_files: Boolean? = null

    @get:Element(name = "date_read_on", required = false)
    @set:Element(name = "date_read_on", required = false)
    var date_read_on: String? = null
}
