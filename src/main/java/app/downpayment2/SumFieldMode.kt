package app.downpayment2

/** Which sum a stepper field of the down-payment detail shows: the total or one partial payment. */
enum class SumFieldMode {
    TOTAL,
    PARTIAL
}
