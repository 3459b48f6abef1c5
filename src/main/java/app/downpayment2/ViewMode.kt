package app.downpayment2

/** How the down-payment detail is shown: the plain total only, or every partial payment. */
enum class ViewMode {
    Simple,
    Extended
}
