package app.downpayment

/** How a down-payment change moves the total: up, down, or only a shift between the partials. */
enum class ChangeType {
    INCREASE,
    REDUCE,
    PARTIAL
}
