/*
 * Builds a gallery of sample cards as soon as the view is constructed. It inflates a layout, finds
 * the card_holder LinearLayout and appends one CardContainerView per sample, in the order the
 * blocks appear. Most samples follow one sequence: create a Card through its long positional
 * constructor, call propagateFlow on it, bind it to a container, then add the container. The four
 * build functions return finished cards for the more involved samples, where inner views such as
 * CardStackLayout, SelectionListView or row views are filled first and then passed to the outer
 * Card as one argument. Each integer from 0 to 8 is given to exactly one CardViewClickListener.
 */
package at.lansarix.android.m2core.uicomponents.example

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView

import app.clicks.ButtonClickListener as ActionCallback

import app.cards.BaseCardView
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.cards.DividerStyle
import app.cards.MultilineCardItemView

import app.example.ui.CardCheckChangeHandler
import app.example.ui.CardViewClickListener
import app.example.ui.ContextClickListener

import listeners.SelectionClickListener

import app.selection.GoListItem
import app.selection.SelectionListItem
import app.selection.SelectionListView
import app.selection.SelectionStateItem

import app.ui3.FragmentType

import app.prefs.toDisplayString

import de.daldetra.android.meinsws.master.R

/**
 * Only the two-argument constructor exists, which is the one the framework calls when inflating
 * this view from XML; attrs may be null when the view is created in code. The 0 passed to
 * FrameLayout means no default style attribute is applied.
 */
class CardViewExampleView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs, 0)
{
    /**
     * Every sample is built here, so the view is fully populated once construction returns. The
     * build functions below are called from this block and rely only on the context the superclass
     * already holds.
     */
    init
    {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, inflate adds the layout's content under this FrameLayout
        // and returns this view itself, so rootView and this are the same object and the lookup
        // below searches the inflated children.
        val rootView = inflater.inflate(R.layout.v_card_example, this, true)
        // Every sample container is appended to this LinearLayout, so the order of the run blocks
        // below is the order in which the cards appear. The layout must contain this id, since the
        // result is used without a null check.
        val cardListView = rootView.findViewById<LinearLayout>(R.id.card_holder)
        // Every Card in this file, whether top-level, child or row, receives FragmentType.NOTHING
        // as both of its first two arguments.
        val parentId = FragmentType.NOTHING

        // Simple text
        run {
            // Each sample sits in a plain run block, so names such as cardContainer, tooltip and
            // card can be reused without clashing. The lambda has no receiver, so this inside it
            // still refers to the example view, which is what the click listeners receive.
            val cardContainer = CardContainerView(context)
            // Each Card gets its own tooltip value built from the same string resource, and it is
            // always passed as the second-to-last constructor argument.
            val tooltip = R.string._menu_tooltip.toDisplayString()
            val mainAction = CardAction()
            // The CardAction is created with no arguments and given its onClick afterwards. Among
            // the top-level samples in this block, only this one passes an action, at argument 25.
            mainAction.onClick = CardViewClickListener(this, 6)
            // Card takes 56 positional arguments, and the comments in this file refer to them by
            // position counting from 1. For example, argument 6 carries the header text in each
            // sample, argument 9 the short status text and argument 55 the tooltip.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Simple header", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, mainAction, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            // propagateFlow is called on every Card in this file before it is bound, nested or
            // returned; keep that order when adding samples.
            card.propagateFlow()
            // bindCard renders the prepared card into the container, and only afterwards is the
            // container attached to card_holder.
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Multi-line text
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Identical to the simple text sample except for the longer text at argument 6, and
            // argument 25 is null, so no action is attached.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Multiline header lorem ipsum lorem ipsum lorem ipsum lorem ipsum", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Card with status
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Differs from the multi-line sample by the short header and by the status string at
            // argument 9.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "With  one line description", null, 0, "Some status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Multi-line description
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Here the long text goes to argument 13, while argument 9 stays null.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "With description multiline", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Status but no icon
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Same as the status sample, but argument 4 is 0 instead of R.drawable.square.
            val card = Card(
                parentId, parentId, true, 0, 0, "No main icon", null, 0, "Some status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Status and icon
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Adds a second drawable at argument 8 next to the status at argument 9, while the
            // drawable at argument 4 stays set.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "With description and icon", null, R.drawable.square, "Some status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Card with footer
        run {
            // Two CardActionConfig entries with ids 0 and 1, each paired with its own
            // CardViewClickListener index.
            val buttons = ArrayList<CardActionConfig>()
            buttons.add(CardActionConfig(0, "Button 1", CardViewClickListener(this, 0)))
            buttons.add(CardActionConfig(1, "Button 2", CardViewClickListener(this, 1)))

            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // The footer list goes in at argument 46 and argument 32 is set to true. The menu
            // samples below pass their lists at argument 47 instead.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Card with footer", null, R.drawable.square, "Card with footer", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null,
                null, true, null, null, null, null, true, false, false, false, false, buttons, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Header color change
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Only argument 50 gets a color resource, R.color.card_title_primary. Argument 32 is
            // also true here, as in the footer sample, although no buttons are passed.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Simple header", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, R.color.card_title_primary, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Header icon change
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Sets argument 50 to the title color and argument 51 to a drawable, together with a
            // drawable at argument 8 and a status at argument 9.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Simple header", null, R.drawable.square, "Card with footer", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, R.color.card_title_primary, R.drawable.square, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // No main header
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // The text at argument 6 is empty and argument 52 is true; this is the only sample
            // that sets it. The long text sits at argument 13, and arguments 50 and 51 carry the
            // color and the drawable.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, R.color.card_title_primary, R.drawable.square, true,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // With content
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // The content is assembled first: a CardStackLayout holding a hero view and a two-row
            // list, which is then handed to the Card as argument 39. No divider style is set on
            // this stack.
            val stack = CardStackLayout(context)
            // stack.context is the same context the stack was created with, so the child views
            // share the example view's context.
            val heroView = M2UIHeroView(stack.context)
            heroView.title = "First hero element"
            stack.addView(heroView)
            val simpleList = M2SimpleList(stack.context)
            val items = listOf<GoListItem>(
                GoListItem("Title 1", "Text 1", R.drawable.square),
                GoListItem("Title 2", "Text 2", R.drawable.square)
            )
            // populate receives the two items, false, the no-padding row layout and false. The
            // splitter sample below passes true and a splitter row layout instead.
            simpleList.populate(items, false, R.layout.v_m2simple_list_item_view_no_padding, false)
            stack.addView(simpleList)

            // In every Card here that receives a view at argument 39, argument 41 is false rather
            // than the usual true.
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Card with content", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, stack, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // With content 2
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            val stack = CardStackLayout(context)
            val heroView = M2UIHeroView(stack.context)
            heroView.title = "First hero element"
            heroView.subtitle = "Something"
            stack.addView(heroView)

            // No drawable at argument 4 and empty text at argument 6, with arguments 17 and 42 set
            // to true. The inline row-items sample further down and the selection card use the
            // same pair of flags.
            val card = Card(
                parentId, parentId, true, 0, 0, "", null, 0, null, 1, 0, false, null, null, 0,
                false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, stack, null, false, true, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // With content 3
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            val stack = CardStackLayout(context)
            val heroView = M2UIHeroView(stack.context)
            heroView.title = "First hero element"
            stack.addView(heroView)
            val simpleList = M2SimpleList(stack.context)
            val items = listOf<GoListItem>(
                GoListItem("Title 1<br/>Subtitle1", "Text 1", R.drawable.square),
                GoListItem("Title 2", "Text 2<br/>Sub text2", R.drawable.square)
            )
            // Passes true and the splitter row layout. The item strings contain <br/> markup,
            // which is handed to M2SimpleList unchanged.
            simpleList.populate(items, true, R.layout.v_m2simple_list_item_view_no_padding_splitter, false)
            stack.addView(simpleList)

            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Card with content and splitters", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, stack, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // With children
        run {
            val cardContainer = CardContainerView(context)
            // Unlike the other headers, this title is run through the String toDisplayString
            // extension before it is passed at argument 6.
            val title = "Card with content".toDisplayString()
            val tooltip = R.string._menu_tooltip.toDisplayString()

            val firstTooltip = R.string._menu_tooltip.toDisplayString()
            // Children are ordinary Cards built with the same pattern, each with its own tooltip.
            // They are never bound to a view here and are only passed inside the parent.
            val firstChild = Card(
                parentId, parentId, true, 0, 0, "Sub item 1", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, firstTooltip, false
            )
            // Each child is prepared with propagateFlow before it goes into the list, matching the
            // parent's own call at the end of the block.
            firstChild.propagateFlow()

            val secondTooltip = R.string._menu_tooltip.toDisplayString()
            val secondChild = Card(
                parentId, parentId, true, 0, 0, "Sub item 2", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, secondTooltip, false
            )
            secondChild.propagateFlow()

            // The two children go in at argument 23 as an ArrayList in display order. The parent
            // also sets argument 27 and the last argument, 56, to true, which no other Card in
            // this file does.
            val children = arrayListOf(firstChild, secondChild)
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, title, null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, false, 0, 0, 0, 0, 0, children, null, null, null, true, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, true
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Card with selection
        run {
            val cardContainer = CardContainerView(context)
            // buildSelectionCard already calls propagateFlow, so the returned card is bound
            // directly. The same holds for the other build functions used below.
            cardContainer.bindCard(buildSelectionCard())
            cardListView.addView(cardContainer)
        }

        // Simple menu
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()

            // A single menu entry, passed at argument 47, with CardViewClickListener index 8.
            val buttons = listOf(CardActionConfig(0, "Menu item", CardViewClickListener(this, 8)))

            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Simple menu card", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, buttons, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // With menu
        run {
            val cardContainer = CardContainerView(context)
            val tooltip = R.string._menu_tooltip.toDisplayString()
            // Three entries with ids 0 to 2, tied to listener indices 3 to 5.
            val buttons = listOf(
                CardActionConfig(0, "Menu item 1", CardViewClickListener(this, 3)),
                CardActionConfig(1, "Menu item 2", CardViewClickListener(this, 4)),
                CardActionConfig(2, "Menu item 3", CardViewClickListener(this, 5))
            )
            val card = Card(
                parentId, parentId, true, R.drawable.square, 0, "Menu card", null, 0, "Some status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, buttons, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Multiple items
        run {
            val cardContainer = CardContainerView(context)
            cardContainer.bindCard(buildItemsCard())
            cardListView.addView(cardContainer)
        }

        // Multiple items without splitter
        run {
            val cardContainer = CardContainerView(context)
            // rowParentId holds the same FragmentType.NOTHING value as parentId above.
            val rowParentId = FragmentType.NOTHING
            val tooltip = R.string._menu_tooltip.toDisplayString()
            val stack = CardStackLayout(context)
            // DividerStyle.NONE is set before any row is added to the stack.
            stack.setDividerStyle(DividerStyle.NONE)

            // layoutVariant 1 is used for both rows of this sample, while buildItemsCard uses 2
            // and 0.
            val card1 = BaseCardView(context, layoutVariant = 1)
            val firstTooltip = R.string._menu_tooltip.toDisplayString()
            val firstItem = Card(
                rowParentId, rowParentId, true, R.drawable.square, 0, "Item 1", null, 0, null, 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, firstTooltip, false
            )
            firstItem.propagateFlow()
            // Rows are filled in two ways in this file: BaseCardView.bindStatus and bindCard. Each
            // of them receives a card that was prepared first.
            BaseCardView.bindStatus(card1, firstItem)
            stack.addView(card1)

            val card2 = BaseCardView(context, layoutVariant = 1)
            val secondTooltip = R.string._menu_tooltip.toDisplayString()
            // The action is created with ActionCallback(5) and then has onClick assigned to a
            // ContextClickListener. That listener holds the context rather than this view, unlike
            // the CardViewClickListener actions elsewhere.
            val secondAction = CardAction(ActionCallback(5))
            secondAction.onClick = ContextClickListener(context, 0)
            val secondItem = Card(
                rowParentId, rowParentId, true, R.drawable.square, 0, "Item 2", null, R.drawable.square, "Status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, secondAction, null, false, null, 0, false, null, true, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, secondTooltip, false
            )
            secondItem.propagateFlow()
            BaseCardView.bindStatus(card2, secondItem)
            stack.addView(card2)

            // The rows already hold their bound content. The outer card only receives the stack at
            // argument 39, with arguments 17 and 42 true as in the second content sample.
            val card = Card(
                rowParentId, rowParentId, true, R.drawable.square, 0, "Card with row items", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
                false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, stack, null, false, true, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, tooltip, false
            )
            card.propagateFlow()
            cardContainer.bindCard(card)
            cardListView.addView(cardContainer)
        }

        // Multiple items without splitter
        run {
            val cardContainer = CardContainerView(context)
            // Despite sharing its label with the sample above, this block uses
            // MultilineCardItemView rows from buildRowItemsCard.
            cardContainer.bindCard(buildRowItemsCard())
            cardListView.addView(cardContainer)
        }

        // Switch items with line splitter
        run {
            val cardContainer = CardContainerView(context)
            // buildSwitchCard returns a finished card, so only binding and adding remain here.
            cardContainer.bindCard(buildSwitchCard())
            cardListView.addView(cardContainer)
        }
    }

    /**
     * Builds a card whose content is a CardStackLayout of two BaseCardView rows. The first row,
     * layoutVariant 2, is filled through the static BaseCardView.bindStatus; the second,
     * layoutVariant 0, through its own bindCard. Each row card runs propagateFlow before binding,
     * and the outer card runs it before being returned, so callers only need to bind the result.
     */
    fun buildItemsCard(): Card
    {
        val parentId = FragmentType.NOTHING
        val tooltip = R.string._menu_tooltip.toDisplayString()
        val list = CardStackLayout(context)

        val item1 = BaseCardView(context, layoutVariant = 2)
        val firstTooltip = R.string._menu_tooltip.toDisplayString()
        val firstCard = Card(
            parentId, parentId, true, R.drawable.square, 0, "Item 1", null, 0, null, 1, 0, false, null, null, 0,
            false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
            null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, firstTooltip, false
        )
        firstCard.propagateFlow()
        BaseCardView.bindStatus(item1, firstCard)
        list.addView(item1)

        // The second row has a drawable at argument 8, a status at argument 9 and an action at
        // argument 25 whose onClick is CardViewClickListener index 2.
        val item2 = BaseCardView(context, layoutVariant = 0)
        val secondTooltip = R.string._menu_tooltip.toDisplayString()
        val secondAction = CardAction(ActionCallback(4))
        secondAction.onClick = CardViewClickListener(this, 2)
        val secondCard = Card(
            parentId, parentId, true, R.drawable.square, 0, "Item 2", null, R.drawable.square, "Status for item 2", 1, 0, false, null, null, 0,
            false, false, 0, 0, 0, 0, 0, null, null, secondAction, null, false, null, 0, false, null, false, false, null,
            null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, secondTooltip, false
        )
        secondCard.propagateFlow()
        // This row is filled through the instance bindCard instead of the static bindStatus used
        // for the first row.
        item2.bindCard(secondCard)
        list.addView(item2)

        val card = Card(
            parentId, parentId, true, R.drawable.square, 0, "Card with items", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
            false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
            null, true, null, null, list, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, tooltip, false
        )
        card.propagateFlow()
        return card
    }

    /**
     * Returns a card holding three MultilineCardItemView rows with no divider. Each row is filled
     * inside also, so it is bound before addView receives it. Inside those lambdas the row is it
     * and this is still the example view, which is why CardViewClickListener(this, 7) gets the
     * outer view.
     */
    fun buildRowItemsCard(): Card
    {
        val parentId = FragmentType.NOTHING
        val tooltip = R.string._menu_tooltip.toDisplayString()
        val container = CardStackLayout(context)
        container.setDividerStyle(DividerStyle.NONE)

        container.addView(MultilineCardItemView(context).also {
            val itemTooltip = R.string._menu_tooltip.toDisplayString()
            val mainAction = CardAction(ActionCallback(4))
            mainAction.onClick = CardViewClickListener(this, 7)
            // Only the first row has no drawable at argument 4 and carries an action at argument
            // 25. The other two rows have argument 32 set to true instead.
            val itemCard = Card(
                parentId, parentId, true, 0, 0, "Item 1", null, 0, "Status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, mainAction, null, false, null, 0, false, null, false, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, itemTooltip, false
            )
            itemCard.propagateFlow()
            BaseCardView.bindStatus(it, itemCard)
        })

        container.addView(MultilineCardItemView(context).also {
            val itemTooltip = R.string._menu_tooltip.toDisplayString()
            val itemCard = Card(
                parentId, parentId, true, R.drawable.square, 0, "Item 2", null, 0, "Status", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, itemTooltip, false
            )
            itemCard.propagateFlow()
            BaseCardView.bindStatus(it, itemCard)
        })

        // The third row uses the two-argument constructor with a null AttributeSet, and its status
        // at argument 9 is the text OVERLINE.
        container.addView(MultilineCardItemView(context, null).also {
            val itemTooltip = R.string._menu_tooltip.toDisplayString()
            val itemCard = Card(
                parentId, parentId, true, R.drawable.square, 0, "Item 3", null, 0, "OVERLINE", 1, 0, false, null, null, 0,
                false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, null,
                null, true, null, null, null, null, true, false, false, false, false, null, null, true, 0, 0, 0, false,
                null, false, itemTooltip, false
            )
            itemCard.propagateFlow()
            BaseCardView.bindStatus(it, itemCard)
        })

        val card = Card(
            parentId, parentId, true, R.drawable.square, 0, "Card with row items", null, 0, null, 1, 0, false, null, null, 0,
            false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
            null, true, null, null, container, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, tooltip, false
        )
        card.propagateFlow()
        return card
    }

    /**
     * Builds the selection sample by filling a SelectionListView by hand. Each SelectionListItem
     * gets one inflated row, is recorded in view.items, and has click listeners that carry the
     * row's index. The finished card wraps the list view at argument 39.
     */
    fun buildSelectionCard(): Card
    {
        val parentId = FragmentType.NOTHING
        val tooltip = R.string._menu_tooltip.toDisplayString()
        val titleColor = R.color.card_title_primary
        val view = SelectionListView(context)
        val items = listOf(
            SelectionListItem("Selection 1", "Selection description"),
            SelectionListItem("Selection 2")
        )

        // Fills the selection list with one inflated row per item
        val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // If the list view has no R.id.list child, container is null, and the safe calls skip both
        // removeAllViews and addView. The rows are still inflated and recorded in view.items.
        val container = view.findViewById<LinearLayout>(R.id.list)
        container?.removeAllViews()
        val selectionStates = view.items
        // Clearing first and then adding in the same order as items keeps each entry at the index
        // its click listeners receive. For example, the second item is added at index 1, and its
        // four click targets get SelectionClickListener(view, 1, 2).
        selectionStates.clear()
        items.forEachIndexed { index, item ->
            val itemView = inflater.inflate(R.layout.v_m2ui_selection_list_item_view, null, false)
            val selectionView = itemView.findViewById<View>(R.id.card_selection)
            // The state entry holds the same card_selection view that is looked up again below as
            // an ImageView, so both refer to one view.
            selectionStates.add(SelectionStateItem(selectionView, item))

            val selectionIcon = itemView.findViewById<ImageView>(R.id.card_selection)
            val icon = item.icon
            // icon is nullable; when it is null, the image stays as inflated.
            if (icon != null) {
                selectionIcon.setImageResource(icon)
            }

            val titleView = itemView.findViewById<TextView>(R.id.card_title)
            if (titleView != null) {
                titleView.text = item.title.toDisplayString()
            }

            val descriptionView = itemView.findViewById<TextView>(R.id.card_description)
            if (descriptionView != null) {
                val description = item.text
                // A null description clears the text and hides the view, and any non-null value
                // shows it.
                descriptionView.text = if (description != null) description.toDisplayString() else null
                descriptionView.visibility = if (description == null) View.GONE else View.VISIBLE
                val descriptionColor = item.textColor
                if (descriptionColor != null) {
                    // textColor is converted with toInt and used as a color resource id. When it
                    // is null, the inflated text color stays.
                    descriptionView.setTextColor(view.resources.getColor(descriptionColor.toInt()))
                }
            }

            val descriptionIconView = itemView.findViewById<ImageView>(R.id.card_description_icon)
            if (descriptionIconView != null) {
                val descriptionIcon = item.textIcon
                // A null textIcon hides the icon view; otherwise the view is made visible and
                // given the resource.
                if (descriptionIcon == null) {
                    descriptionIconView.visibility = View.GONE
                } else {
                    descriptionIconView.visibility = View.VISIBLE
                    descriptionIconView.setImageResource(descriptionIcon)
                }
            }

            // The row root and three of its children all get listeners. A tap on the header, title
            // or description is therefore handled with the same index as a tap elsewhere on the
            // row.
            val clickTargets = listOf<View>(
                itemView,
                itemView.findViewById(R.id.card_header),
                itemView.findViewById(R.id.card_title),
                itemView.findViewById(R.id.card_description)
            )
            for (clickTarget in clickTargets) {
                clickTarget.setOnClickListener(SelectionClickListener(view, index, 2))
            }

            container?.addView(itemView)
        }

        // Arguments 17, 32 and 42 are true, argument 34 is the title color resource and the filled
        // SelectionListView goes in at argument 39.
        val card = Card(
            parentId, parentId, true, R.drawable.square, 0, "Card with selection", null, 0, null, 1, 0, false, "Some status Some status Some status Some status Some status Some status", null, 0,
            false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, true, false, titleColor,
            null, true, null, null, view, null, false, true, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, tooltip, false
        )
        card.propagateFlow()
        return card
    }

    /**
     * Returns a card with two M2UISimpleSwitchView rows separated by DividerStyle.LINE, the only
     * stack in this file with that style. Each switch gets a CardCheckChangeHandler holding this
     * view and index 0 or 1.
     */
    fun buildSwitchCard(): Card
    {
        val parentId = FragmentType.NOTHING
        val tooltip = R.string._menu_tooltip.toDisplayString()
        val container = CardStackLayout(context)
        container.setDividerStyle(DividerStyle.LINE)

        container.addView(M2UISimpleSwitchView(context).also {
            it.setTitle("Item 1")
            it.setOnCheckedChange(CardCheckChangeHandler(this, 0))
        })

        container.addView(M2UISimpleSwitchView(context).also {
            it.setTitle("Item 2")
            // setChecked runs before setOnCheckedChange, so handler 1 is not yet attached when the
            // initial checked state is applied and cannot be notified of it.
            it.setChecked(true)
            it.setOnCheckedChange(CardCheckChangeHandler(this, 1))
        })

        // As in the other builders, the filled container goes in at argument 39 with argument 41
        // false, and propagateFlow runs before the card is returned.
        val card = Card(
            parentId, parentId, true, R.drawable.square, 0, "Card with row items", null, 0, null, 1, 0, false, null, null, 0,
            false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0, false, null, false, false, null,
            null, true, null, null, container, null, false, false, false, false, false, null, null, true, 0, 0, 0, false,
            null, false, tooltip, false
        )
        card.propagateFlow()
        return card
    }

    companion object
    {
        // const makes DEFAULT_VALUE a compile-time constant that is inlined wherever it is
        // referenced.
        const val DEFAULT_VALUE = 0
    }
}
