package app.meter4

import java.util.concurrent.Callable

/**
 * The value a finished database step hands on as a Single: true, which the next step takes as its
 * argument.
 */
class DocumentLinkListener : Callable<Boolean> {
    override fun call(): Boolean = true
}
