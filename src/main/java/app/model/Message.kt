/*
 * Holds one postbox message with its dates, flags and optional attachments. A message counts as
 * read exactly when readAt is set, and the companion keeps one shared default title taken from a
 * string resource.
 */
package app.model

import app.prefs.UiUtils
import de.daldetra.android.meinsws.master.R
import java.util.Date

data class Message(
    val messageId: String,
    val customerNumber: String,
    val subject: String,
    val content: String,
    val stateName: String,
    val typeKey: String,
    val iconType: String?,
    val category: String?,
    val date: Date,
    val hasFiles: Boolean,
    val readAt: Date?,
    val doneOn: Date?,
    val attachments: List<MessageAttachment>?
)
{
    val isRead get() = readAt != null
    
    
    companion object
    {
        val defaultTitle: String = UiUtils.toDisplayString(R.string.m2go_postbox_006_message_title_default)
    }
}
