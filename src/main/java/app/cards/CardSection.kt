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
	var extra: CardAction? = null
	var columnCount = 0
	@JvmField
	var swipeMode: FeatureKey? = null
	var position = 0
	val tooltip: String = UiUtils.getDisplayString(R.string._menu_tooltip)
	var hidden = false
	var loaded = false
	// The preconditions of the section (FragmentFlag bits) that the home screen checks before it
	// enables the tile.
	var flags = 0

	/** collapsed under the name the nested home sections set. */
	var expandable: Boolean
		get() = collapsed
		set(value) { collapsed = value }

	/**
	 * The fields go to the card under the card's names, as the home tiles use them: columnCount
	 * and position are the enabled and the disabled icon (position and weight), dragEnabled shows
	 * the icons (collapsible), viewType caps the text lines (badgeCount), extra is the footer
	 * action, selectable the tap flag (tappable), sortIndex the order (progress),
	 * swipeMode the feature (category), swipeEnabled the shown state (animated), loaded
	 * needsRefresh, hidden the selectable children (hidden), tooltip the footer text, collapsed
	 * the expanded state (checked) and flags the preconditions (paddingStart).
	 */
	fun toCard (): Card
	{
		val x = Card(flowId = parentId, parentFlowId = sourceParentId, collapsible = dragEnabled, position = columnCount, weight = position, title = title, badgeCount = viewType, children = cards, footer = extra, tappable = selectable, progress = sortIndex, category = swipeMode, animated = swipeEnabled, needsRefresh = loaded, hidden = hidden, footerText = tooltip, checked = collapsed, paddingStart = flags)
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
				card.collapsible = dragEnabled
			}
		}

		this.cards = cards
	}

	/** setCards under the name the home sections use; nested sections leave dragEnabled off. */
	fun setChildren (cards: ArrayList<Card>?, dragEnabled: Boolean = false) = setCards (cards, dragEnabled)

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
			this.extra = CardAction ()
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
