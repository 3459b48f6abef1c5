package app.cards

import android.view.ViewGroup
import io.reactivex.subjects.BehaviorSubject

/** The card helpers of [CardViews] under the name the Java card listeners call them by. */
object CardStatusHelper {
    @JvmField
    val instance = this

    /** True while a card is dragged (DragCallback); the home screen listens to it. */
    @JvmField
    val dragStateSubject: BehaviorSubject<Boolean> = CardViews.visibilitySubject

    @JvmStatic
    fun updateCardHeight(card: Card, container: ViewGroup?) = CardViews.updateCardHeight(card, container)
}
