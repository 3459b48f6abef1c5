/*
 * Describes one file attached to a message, reached through its url.
 */
package app.model

import java.util.Date

data class MessageAttachment(
    val messageId: String,
    val title: String,
    val filename: String,
    val url: String,
    val date: Date?
)
