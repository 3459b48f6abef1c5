package app.invoice2

/**
 * type 0 is used for the first load of the detail screen; any other value only shows the error.
 */
class InvoiceErrorHandler(private val fragment: InvoiceDetailFragment,
                          private val type: Int) : Function1<Throwable, Unit>
{

    /**
     * Handles a [Throwable] emitted while loading invoice data
     *
     * @param throwable The [Throwable] emitted
     */
    override fun invoke(throwable: Throwable)
    {
        when (type)
        {
            // The first progress is dismissed before the error, so the error does not sit under a
            // spinner.
            0    ->
            {
                fragment.apply {

                    dismissFirstProgress()

                    showError(throwable)
                }
            }

            else ->
            {
                fragment.showError(throwable)
            }
        }
    }

}
