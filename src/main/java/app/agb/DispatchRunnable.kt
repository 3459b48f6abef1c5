package app.agb

import android.view.View
import android.view.ViewGroup
import app.cards.Card
import app.cards.CardAction
import app.cards.CardViews
import app.cards.CardsFragment
import app.core.MainActivityBase
import app.security.UiHelper

/**
 * Deferred UI steps, picked by mode: 12 gives a card's content container its open height once it
 * is laid out, 13 opens a card's URL outside the app, 14 shows a card that was just checked as
 * expanded. Every other mode reveals the option bar; AgbFragment posts this 200 ms after creating
 * its view.
 */
class DispatchRunnable(
	private val mode: Int,
	private val input1: Any?,
	private val input2: Any?
) : Runnable {
	override fun run() {
		when (mode) {
			12 -> {
				val card = input1 as Card
				val container = input2 as ViewGroup
				// A non-zero maxLines is the fixed pixel height; 0 measures the children.
				var height = card.maxLines
				if (height == 0) {
					height = UiHelper.measureChildrenHeight(container)
				}
				container.layoutParams.height = height
				container.requestLayout()
			}
			13 -> {
				val footer = input2 as CardAction
				val url = footer.openUrl ?: return
				CardViews.openUrl(input1 as MainActivityBase?, url.toString(), false)
			}
			14 -> (input1 as CardsFragment).highlightCard(input2 as Card, true)
			else -> {
				val optionBar = input1 as View
				// Reveal the option bar and enable its buttons
				optionBar.isFocusableInTouchMode = true
				optionBar.requestFocus()
				optionBar.visibility = View.VISIBLE

				(input2 as AgbFragment).setOptionsEnabled(true)
			}
		}
	}
}
