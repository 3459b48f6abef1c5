package app.downpayment2

import app.common.doubleFormatPrice

/**
 * The two ways the detail screen's stepper shows its amount: the plain whole number (digits only,
 * as PriceTextWatcher reads it back) while it can be stepped, and the formatted price while it is
 * only shown.
 */
object ValueFormatters {
    val PLAIN_VALUE_FORMATTER: (Double?) -> String? = { value -> value?.toLong()?.toString() }

    val NUMBER_FORMAT_VALUE_FORMATTER: (Double?) -> String? = { value -> value?.doubleFormatPrice(null) }
}
