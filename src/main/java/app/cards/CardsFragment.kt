/*
 * Base screen that shows subclass-supplied cards in a RecyclerView with drag reordering.
 * onViewCreated builds, in order, the card list, the adapter, the layout manager and an
 * ItemTouchHelper driven by a CardDragCallback. That callback calls back into isDragEnabled,
 * onDragStarted and onDragFinished. highlightCard expands or collapses the on-screen view of a
 * card.
 */
package app.cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui3.BaseFragment
import de.daldetra.android.meinsws.master.R

abstract class CardsFragment : BaseFragment ()
{
	lateinit var layoutManager: RecyclerView.LayoutManager
	/**
	 * While true, CardDragCallback does not forward drag start and finish to this fragment.
	 */
	var isPlaceholder = false
	lateinit var cards: List<Card>
	lateinit var recycler: RecyclerView
	lateinit var touchHelper: ItemTouchHelper
	abstract fun isDragEnabled (): Boolean

	abstract fun createCards (): List<Card>

	abstract fun createLayoutManager (): RecyclerView.LayoutManager

	abstract fun getLayoutResId (): Int

	open fun onDragStarted ()
	{
	}

	open fun onDragFinished ()
	{
	}

	open fun createAdapter (recycler: RecyclerView, cards: List<Card>): CardAdapter = CardAdapter (requireContext (), recycler, cards, false)

	override fun onCreateView (inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate (this.getLayoutResId (), container, false)

	override fun onViewCreated (view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated (view, savedInstanceState)
		// The cards must exist before the adapter is built from them; recycler, layoutManager and
		// touchHelper stay unset until this runs, so highlightCard throws if called earlier.
		this.cards = this.createCards ()
		val recycler = view.findViewById<RecyclerView> (R.id.recycler)!!
		this.recycler = recycler
		val adapter = this.createAdapter (recycler, this.cards)
		recycler.adapter = adapter
		this.layoutManager = this.createLayoutManager ()
		recycler.layoutManager = this.layoutManager
		val touchCallback = CardDragCallback (adapter, this);
		this.touchHelper = ItemTouchHelper (touchCallback)
		this.touchHelper.attachToRecyclerView (recycler)
	}

	fun highlightCard (card: Card, expanded: Boolean)
	{
		(this.recycler.adapter as CardAdapter).let {
			val index = it.getItems ().indexOf (card)
			if (index < 0)
			{
				return
			}

			// Null when the card's row is not laid out, for example when it is scrolled off
			// screen; nothing is animated then.
			val viewHolder = this.recycler.findViewHolderForAdapterPosition (index)

			if (viewHolder != null && viewHolder is CardViewHolder)
			{
				if (expanded)
				{
					CardViews.expandCard (card, viewHolder.itemView)
				}
				else
				{
					CardViews.collapseCard (card, viewHolder.itemView)
				}
			}
		}
	}

	companion object
	{
		const val DEFAULT_FLAG = 0
	}
}
