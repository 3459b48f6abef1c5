/*
 * Holds a card row and animates its cardElevation between a resting value and a dragged value when
 * a drag starts or ends. Both constructors read the two elevations from the app's resources once.
 * onDragSelected animates from rest to dragged and onDragCleared does the reverse, each starting a
 * new ObjectAnimator.
 */
package app.cards

import android.animation.ObjectAnimator
import android.view.View

import app.core.BaseApplication
import app.recycler.BaseViewHolder

import de.daldetra.android.meinsws.master.R

class CardViewHolder2 : BaseViewHolder {

    /**
     * Set to 0 by the plain-view constructor. Mode 1 and every other value cast itemView to
     * CardContainerView, so those modes need such a view or the cast throws.
     */
    private var mode: Int
    private val restElevation: Float
    private val draggedElevation: Float

    /**
     * For a CardContainerView, with the drag mode chosen by the caller.
     */
    constructor(cardContainerView2: CardContainerView, mode: Int) : super(cardContainerView2, 0) {
        this.mode = mode
        restElevation = BaseApplication.appHolder.getAppContext().resources.getDimension(
            R.dimen.card_elevation
        )
        draggedElevation = BaseApplication.appHolder.getAppContext().resources.getDimension(
            R.dimen.card_elevation_while_dragged
        )
    }

    /**
     * For any view, in mode 0. The animator targets itemView directly and finds its setter by the
     * property name, so it only has an effect when itemView has a setCardElevation method.
     */
    constructor(itemView: View) : super(itemView) {
        mode = 0
        restElevation = BaseApplication.appHolder.getAppContext().resources.getDimension(
            R.dimen.card_elevation
        )
        draggedElevation = BaseApplication.appHolder.getAppContext().resources.getDimension(
            R.dimen.card_elevation_while_dragged
        )
    }

    override fun onDragCleared() {
        // Mode 0 animates itemView as it is. The other branches cast it first, but all of them
        // animate the same values.
        when (mode) {
            0 -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(itemView, "cardElevation", draggedElevation, restElevation)
                    .start()
            }
            1 -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(
                        itemView as CardContainerView,
                        "cardElevation",
                        draggedElevation, restElevation
                    )
                    .start()
            }
            else -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(
                        itemView as CardContainerView,
                        "cardElevation",
                        draggedElevation,
                        restElevation
                    )
                    .start()
            }
        }
    }

    /**
     * Mirror of onDragCleared: goes from rest to dragged elevation.
     */
    override fun onDragSelected() {
        // Same branching as onDragCleared, with start and end values swapped, so a drag lifts the
        // card from restElevation to draggedElevation.
        when (mode) {
            0 -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(itemView, "cardElevation", restElevation, draggedElevation)
                    .start()
            }
            1 -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(
                        itemView as CardContainerView,
                        "cardElevation",
                        restElevation,
                        draggedElevation
                    )
                    .start()
            }
            else -> {
                // animate the view
                ObjectAnimator
                    .ofFloat(
                        itemView as CardContainerView,
                        "cardElevation",
                        restElevation,
                        draggedElevation
                    )
                    .start()
            }
        }
    }
}
