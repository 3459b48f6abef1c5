/*
 * Holds optional postbox filter criteria, where customers maps each key to a customer and a
 * Boolean flag.
 */
package app.model

import java.util.Date
import app.customer2.Customer
import java.util.HashMap

data class PostboxFilter(
    val dateFrom: Date? = null,
    val dateTo: Date? = null,
    val showRead: Boolean? = null,
    val showUnread: Boolean? = null,
    val customers: HashMap<String, Pair<Customer, Boolean>>?
)
