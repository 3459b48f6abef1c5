package app.cards

import app.core.BaseApplication
import app.prefs.UiUtils
import app.prefs.getBooleanConfig
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R

open class CardSection (title: String)
{
	var sortIndex = 0
	val title: String = title
	@JvmField
	var parentId: FragmentId = FragmentType.NOTHING
	val viewType = 1
	val dragEnabled = true
	var sourceParentId: FragmentId = FragmentType.NOTHING
	val swipeEnabled = true
	var cards: ArrayList<Card>? = null
	var selectable = false
	var collapsed = false
	var extra: Attachment? = null
	var columnCount = 0
	@JvmField
	var swipeMode: FeatureKey? = null
	var position = 0
	val tooltip: String = UiUtils.getDisplayString(R.string._menu_tooltip)
	var hidden = false
	var loaded = false

	/**
	 * Several fields change name here: loaded becomes swipeDeferred, hidden becomes diagPage,
	 * tooltip becomes pageToken and swipeMode becomes eventCategory.
	 */
	fun toCard (): Card
	{
		val x = Card(parentId = parentId, parentFlowId = sourceParentId, dragEnabled = dragEnabled, columnCount = columnCount, position = position, title = title, viewType = viewType, cards = cards, extra = extra, selectable = selectable, sortIndex = sortIndex, eventCategory = swipeMode, swipeEnabled = swipeEnabled, swipeDeferred = loaded, diagPage = hidden, pageToken = tooltip, collapsed = collapsed)
		x.propagateFlow ()
		return x
	}

	/**
	 * Each card takes this section's current parentId as its parentFlowId. A later setParentId
	 * does not update those cards. A null list clears the cards.
	 */
	fun setCards (cards: ArrayList<Card>?, dragEnabled: Boolean)
	{
		if (cards != null)
		{
			for (card in cards)
			{
				card.parentFlowId = this.parentId
				card.dragEnabled = dragEnabled
			}
		}

		this.cards = cards
	}

	fun setParentId (parentId: FragmentId)
	{
		this.parentId = parentId
	}

	fun setSwipeMode (swipeMode: FeatureKey)
	{
		this.swipeMode = swipeMode
		// An existing attachment is kept; one is created only if none is set.
		if (this.extra == null)
		{
			this.extra = Attachment ()
		}
	}

	companion object
	{
		fun loadSecondLevelImages (section: CardSection, cards: ArrayList<Card>?)
		{
			// The drag flag for the cards comes from the "second_level_card_images" preference.
			section.setCards (cards, getBooleanConfig (BaseApplication.getAppComponent (), "second_level_card_images"))
		}
	}
}
