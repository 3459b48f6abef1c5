package app.model

import java.util.Date
import java.util.HashMap

/**
 * customers has unchecked key and value types, so readers must cast entries.
 */
data class PostboxFilter(
    val dateFrom: Date?,
    val dateTo: Date?,
    val showRead: Boolean?,
    val showUnread: Boolean?,
    val customers: HashMap<*, *>?
)
