package card

import io.reactivex.functions.Action

/**
 * The completion of a supplier-area refresh. The refreshed tiles reach the screens through the
 * repository's items subject, so completing needs no further step; kind names the call site.
 */
class SimpleAction(private val kind: Int) : Action {
    override fun run() {
    }
}
