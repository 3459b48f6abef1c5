package handlers

import app.auth.GeneralState
import app.list.M2GoBaseFragment

/**
 * The result of the customer-exists check of the add-customer form (kind 10): the progress is
 * closed; a successful check runs the form's next step ([next]), anything else shows the error.
 */
class ResponseHandler(
    private val kind: Int,
    private val fragment: M2GoBaseFragment,
    private val next: () -> Unit,
) : (Any?, Any?) -> Any? {

    override fun invoke(result: Any?, error: Any?): Any? {
        fragment.dismissAllProgress()
        val state = result as GeneralState?
        if (state != null && state.successful) {
            next()
        } else {
            fragment.handleError(error as Throwable?, state?.error)
        }
        return Unit
    }
}
