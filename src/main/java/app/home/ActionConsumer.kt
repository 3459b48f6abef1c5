/*
 * Adapts RxJava Consumer callbacks to one of two receivers, chosen by an integer kind fixed at
 * construction. For kinds 0 to 18, each accept call hands the emitted value unchanged to the
 * function stored in target. Any other kind treats target as a JaltaNexListFragment: it stops that
 * fragment's progress state and then redraws its cards from a CardsUpdate. Nothing is stored
 * between calls, so each value is handled on its own.
 */
package app.home

import app.model.CardsUpdate
import app.userdata.CustomerDataFragment
import app.userdata.UserDataPaymentFragment
import app.jaltanex.JaltaNexListFragment
import io.reactivex.functions.Consumer

// Forwards each emitted value to the wrapped function; the last kind refreshes the cards of a fragment.
internal class ActionConsumer(private val target: Any, private val kind: Int) : Consumer<Any> {
    /**
     * Kinds 0 to 18 all cast target to a one-argument function and pass rx through. Any other kind
     * requires target to be a JaltaNexListFragment. A target of the wrong type throws
     * ClassCastException.
     */
    override fun accept(rx: Any) {
        // kind never changes after construction, so one instance always takes the same branch for
        // every emission.
        when (kind) {
            0 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            1 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            2 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            3 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            4 -> {
                UserDataPaymentFragment.PAYMENT_TYPES
                (target as (Any?) -> Any?).invoke(rx)
            }
            5 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            6 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            7 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            8 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            9 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            10 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            11 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            12 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            13 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            14 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            15 -> {
                CustomerDataFragment.Companion
                (target as (Any?) -> Any?).invoke(rx)
            }
            16 -> {
                CustomerDataFragment.Companion
                (target as (Any?) -> Any?).invoke(rx)
            }
            17 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            18 -> {
                (target as (Any?) -> Any?).invoke(rx)
            }
            else -> {
                // Any kind outside 0 to 18, for example 19 or -1, reaches this branch.
                val fragment = target as JaltaNexListFragment
                // Progress is dismissed before the type check, so a value that is not a
                // CardsUpdate still clears the progress state but leaves the cards as they were.
                fragment.dismissAllProgress()
                if (rx is CardsUpdate) {
                    // The fragment's current view and cards are read at the moment of the call and
                    // combined with the incoming update.
                    fragment.renderCards(fragment.view, fragment.cards, rx)
                }
            }
        }
    }
}
