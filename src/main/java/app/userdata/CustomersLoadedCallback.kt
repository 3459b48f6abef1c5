package app.userdata

import app.auth.GeneralState
import app.list.M2GoBaseFragment

/**
 * Ends the reload of the connected customers that follows adding or removing one: the progress
 * is closed, and a failed reload (a thrown error or an error in the state) is shown.
 */
class CustomersLoadedCallback(private val fragment: M2GoBaseFragment) : (Any?, Any?) -> Any? {

    override fun invoke(result: Any?, error: Any?): Any? {
        fragment.dismissAllProgress()
        val state = result as? GeneralState
        if (error != null || state?.error != null) {
            fragment.handleError(error as Throwable?, state?.error)
        }
        return Unit
    }
}
