/*
 * Shows the cards handed in through the fragment arguments as a single-column list. The screen's
 * key, title and item layout come from the same arguments.
 */
package grid

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.Card
import app.cards.CardAdapter
import de.daldetra.android.meinsws.master.R
import app.prefs.UiUtils
import app.example.ui.CardListAdapter
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.ui3.GridSpacingDecoration

open class HomeScreenCardsFragment : HomeScreenBaseFragment() {
	var cardList: ArrayList<Card>? = null

	init {
		// Set in the initializer, so the flag is already true before any lifecycle callback runs.
		pendingRefresh = true
	}

	var itemLayoutResId = R.layout.v_cardview_item_home_screen

	final override fun getLayoutResId(): Int = R.layout.fragment_home_screen_cards

	final override val titleRes: Int get() = 0

	final override val fragmentId: FragmentId get() = FragmentType.FRAGMENT_MAIN_SCREEN_CARDS

	final override fun createAdapter(
		recyclerView: RecyclerView,
		cards: List<Card>,
	): CardAdapter = CardListAdapter(this, recyclerView, cards)

	final override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

	/**
	 * cardList is filled in onCreate. Before that, or when the arguments hold no list, an empty
	 * list is returned.
	 */
	final override fun createCards(): MutableList<Card> = cardList ?: ArrayList<Card>()

	final override fun onCreate(icicle: Bundle?) {
		super.onCreate(icicle)
		val arguments = arguments ?: throw IllegalStateException("Please use newInstance() to create the HomeScreenCardsFragmentImpl")
		cardList = arguments.getParcelableArrayList("card_list")
		// getSerializable returns null when the key is absent, and Kotlin's toString on null gives
		// the text "null", so mDeviceKey is never null after this line.
		mDeviceKey = arguments.getSerializable("card_id").toString()
		title = arguments.getString("card_name") ?: ""
		// The default item layout is kept unless the arguments carry card_item_layout.
		itemLayoutResId = arguments.getInt("card_item_layout", itemLayoutResId)
	}

	final override fun onViewCreated(
		view: View,
		icicle: Bundle?,
	) {
		super.onViewCreated(view, icicle)
		// One span and zero spacing, with edges excluded.
		recycler.addItemDecoration(GridSpacingDecoration(1, UiUtils.dpToPx(0), false))
	}

}
