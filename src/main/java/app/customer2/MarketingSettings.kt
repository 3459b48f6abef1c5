/*
 * Records which marketing channels are permitted, with an optional date the approval applies from.
 */
package app.customer2

import java.util.Date

data class MarketingSettings (
    val approvedFrom: Date?,
    val email: Boolean,
    val phone: Boolean,
    val msg: Boolean,
    val letter: Boolean
)
