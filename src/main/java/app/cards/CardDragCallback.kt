/*
 * Routes drag events from the card touch callback to one of two screens chosen by the constructor:
 * kind 0 forwards drag start, drag finish and the long-press check to a CardsFragment, skipping
 * start and finish while it is a placeholder. Kind 1 disables swipe-to-refresh while a
 * SupplierListFragment list is dragged. On drop it writes the new card order into the shared image
 * item store and the fragment's UI state.
 */
package app.cards

import android.view.View
import app.supplier.SupplierListFragment
import app.ui3.BaseFragment
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import de.daldetra.android.meinsws.master.R
import grid.CardItemTouchCallback
import kotlin.jvm.internal.x_2

class CardDragCallback : CardItemTouchCallback
{
	val fragment: BaseFragment
	// 0 when built for a CardsFragment, 1 for a SupplierListFragment; every method casts fragment
	// according to this value.
	val kind: Int

	constructor (adapter: CardAdapter, fragment: CardsFragment)
	: super (adapter)
	{
		this.kind = 0
		this.fragment = fragment
	}

	constructor (fragment: SupplierListFragment, adapter: CardAdapter)
	: super (adapter)
	{
		this.kind = 1
		this.fragment = fragment
	}

	override fun onDragStarted ()
	{
		when (this.kind)
		{
			0 ->
			{
				val fragment = this.fragment as CardsFragment
				if (!fragment.isPlaceholder)
				{
					fragment.onDragStarted ()
				}
			}
			else ->
			{
				// Turned off so the drag gesture cannot also start a refresh; onDragFinished turns
				// it back on.
				val swipeRefresh = (this.fragment as SupplierListFragment).view?.findViewById<View>(R.id.swipe_refresh_layout) as? CustomSwipeRefreshLayout
				swipeRefresh?.isEnabled = false
			}
		}
	}

	override fun onDragFinished ()
	{
		when (this.kind)
		{
			0 ->
			{
				val fragment = this.fragment as CardsFragment
				if (!fragment.isPlaceholder)
				{
					fragment.onDragFinished ()
				}
			}
			else ->
			{
				val fragment2 = this.fragment as SupplierListFragment

				// pairs of card id and its position in the list
				val newOrder: MutableList<Pair<Int, Int>> = mutableListOf ()
				val recycler = fragment2.getRecyclerView ()
				if (recycler != null)
				{
					// The stored position is the child's adapter position, so cards scrolled out of
					// view keep their places. Children without a card or without data are skipped.
					for (i in 0 until recycler.childCount)
					{
						val child = recycler.getChildAt (i) ?: throw IndexOutOfBoundsException ()
						val card: Card = (child as CardContainerView).card ?: continue
						val data = card.arguments ?: continue
						newOrder.add (Pair (data.getInt ("id"), recycler.getChildAdapterPosition (child)))
					}
				}

				fragment2.uiState?.let {
					val subject = (x_2.p () as ApplicationImpl).getImageItemStore ().itemsSubject
					val current = subject.value?.data
					val items = if (current != null)
					{
						for ((id, index) in newOrder)
						{
							// Each card's order field becomes its adapter position, and ids not
							// found in the store are ignored; for example, pairs (7, 0) and (3, 1)
							// give item 7 order 0 and item 3 order 1.
							current.find { item -> item.id == id }?.order = index
						}

						// The changed list is emitted again so the store's subscribers see the new
						// order.
						subject.onNext (subject.value!!.copy (current, true))
						current
					}
					else
					{
						emptyList ()
					}

					fragment2.uiState = SupplierListFragment.copyItems (it.copy (data = items))
				}

				(fragment2.view?.findViewById<View>(R.id.swipe_refresh_layout) as? CustomSwipeRefreshLayout)?.isEnabled = true
			}
		}
	}

	override fun isLongPressDragEnabled (): Boolean
	{
		return when (this.kind)
		{
			0 -> (this.fragment as CardsFragment).isDragEnabled ()
			else -> (this.fragment as SupplierListFragment).pendingRefresh2
		}
	}
}
