package app.downpayment

/**
 * How a down-payment change moves the total: up, down, or only a shift between the partials.
 * [id] is the type the change's analytics event reports.
 */
enum class ChangeType(val id: String) {
    INCREASE("increase"),
    REDUCE("reduce"),
    PARTIAL("partial")
}
