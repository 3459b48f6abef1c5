/*
 * Shows one down payment group as two cards, a due-date list and an overview. onCreate reads
 * groupId and groupIndex from savedArguments before onViewCreated uses them in its queries.
 * onViewCreated starts two subscriptions on the contact filter store's filterSubject. Each uses
 * switchMap to query the down payment repository by customer number, location id and groupId, so a
 * filter change drops the previous query. The first rebuilds the "DOWN_PAYMENT_LIST" card. The
 * second sets the action bar title and rebuilds the "DOWN_PAYMENT_OVERVIEW" card through
 * showOverview. Both disposables go into getDisposables().
 */
package app.downpayment2

import android.os.Bundle
import android.view.View

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.textview.HeadlineTextView

import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.cards.CardStackLayout

import de.daldetra.android.meinsws.master.R


import app.energy.observeEnergyData

import app.selection.GoListItem

import app.downpayment.DownPayment2
import app.downpayment.ItemStatus as DownPaymentStatus

import app.prefs.applySchedulers
import app.prefs.toDisplayString

import app.core.BaseApplication
import app.core.MainActivityBase


import app.ui3.FragmentType

class DownPaymentFragment : AbstractDownPaymentFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// A missing group id leaves groupId empty, and that empty value is still passed to both
		// repository queries.
		savedArguments?.getString("DOWN_PAYMENT_LIST_GROUP_ID")?.let { groupId = it }
		// Bundle.getInt returns 0 for a missing key, so the containsKey check keeps groupIndex
		// null instead of a false 0.
		if (savedArguments?.containsKey("DOWN_PAYMENT_LIST_GROUP_INDEX") == true) {
			groupIndex = savedArguments?.getInt("DOWN_PAYMENT_LIST_GROUP_INDEX")
		}
	}

	/** Index of the down payment group, null if not passed in the arguments */
	var groupIndex: Int? = null

	/** Id of the down payment group, empty if not passed in the arguments */
	var groupId = ""

	/** Whether the fragment is resumed; the action bar title is only updated then */
	var resumed = true

	override fun onPause() {
		super.onPause()
		// While paused, emissions still rebuild the cards but skip the action bar title.
		resumed = false
	}

	override fun onResume() {
		super.onResume()
		// Later energy data emissions update the title again. A null groupIndex fills the title
		// placeholder with an empty string.
		resumed = true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		(BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject
			.switchMap { filterContainer ->
				(BaseApplication.instance as ApplicationImpl).getDownPaymentRepository().observeDownPayments(
					filterContainer.customer?.customerNumber,
					filterContainer.location?.id,
					groupId,
					true
				).map { filterContainer to it }
			}.applySchedulers()
			.subscribe({ pair ->

				val downPayments = pair.second
				// Comparator order decides which down payment is first, and only that one feeds
				// the hero time span.
				val downPaymentList = downPayments.sortedWith(DownPayment2.comparator)
				val section = "DOWN_PAYMENT_LIST"
				// cardItemMap is looked up by section key, and each emission rebuilds the card
				// found there.
				val cardList = cardItemMap

				// update list card
				if (!downPaymentList.isNullOrEmpty()) {

					val context = requireContext()
					val cardView = cardList[section]

					// The card is only rebound when a view for this section already exists; none
					// is created here.
					if (cardView != null) {
						cardList[section]?.let { listCardView ->

							val cardTitle = cardView.card?.title ?: ""
							val tooltip = R.string._menu_tooltip.toDisplayString()
							val menuAction = CardAction({})
							// toggled by the expand button, controls the visibility of description and list
							var expanded = false
							// The expand click lambda captures expanded. It starts false, so the
							// description and list start GONE until the first click.
							val stack = CardStackLayout(context)

							// hero view with the time span of the first down payment
							AbstractDownPaymentFragment.formatTimespan(downPaymentList.getOrNull(0), true).takeUnless {
								// If formatTimespan returns a blank string, the hero view is left
								// out and the description becomes the first child.
								it.isBlank()
							}?.let {

								stack.addView(
									M2UIHeroView(context).apply {
										title = it
										subtitle = R.string.m2go_down_payments_r004_list_subtitle_timespan_hint
									}
								)
							}

							stack.addView(
								HeadlineTextView(context).apply {
									text = R.string.m2go_down_payments_r004_list_description.toDisplayString()
									visibility = if (expanded) {
										View.VISIBLE
									} else {
										View.GONE
									}
									// The id lets the expand handler find this view again with
									// findViewById on the bound card.
									id = R.id.headline_text
								}
							)

							stack.addView(
								M2SimpleList(context).apply {
									// Rows are sorted by dueDate, which may differ from comparator
									// order. Each row puts the formatted due date and the status
									// text on two lines, with totalFormatted as its second value.
									populate(
										downPaymentList.sortedBy { it.dueDate }.mapIndexed { _, downPayment ->
											GoListItem(
												"${
													getString(
														R.string.m2go_down_payments_r004_list_item_due_date,
														(BaseApplication.instance as ApplicationImpl).getDateFormats().format().format(downPayment.dueDate)
													)
												}\n${getString(downPayment.status.text)}",
												downPayment.totalFormatted
											)
										},
										true,
										R.layout.v_m2simple_list_item_view_no_padding_splitter,
										true
									)
									visibility = if (expanded) {
										View.VISIBLE
									} else {
										View.GONE
									}
									id = R.id.M2SimpleList
								}
							)

							val actionButtons = listOf(
								CardActionConfig(
									R.id.expand_button,
									R.string.m2go_down_payments_r004_overview_expand,
									{
										// Both views are switched together. The first click sets
										// expanded to true and shows them, and the second hides
										// them again.
										expanded = !expanded
										val visibility = if (expanded) View.VISIBLE else View.GONE
										// The lookups go through cardView, which holds the stack
										// after bindCard. A missing id is skipped by the safe
										// call.
										cardView.findViewById<View>(R.id.headline_text)?.visibility = visibility
										cardView.findViewById<View>(R.id.M2SimpleList)?.visibility = visibility
									}
								)
							)
							val menuConfigs = listOf(
								CardActionConfig(
									null,
									"Menu",
									::onMenuClick
								)
							)

							// update card
							listCardView.bindCard(
								Card(
									FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_calendar_enabled, 0, cardTitle, null, 0, null,
									1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, menuAction, null,
									false, null, 0, false, null, true, false, null, null, true, null, null, stack,
									section, false, false, false, false, false, actionButtons, menuConfigs, true, 0,
									0, 0, false, null, false, tooltip, false
								).apply {
									propagateFlow()
								}
							)
						}
					}
				} else {
					// An empty list hides the list card instead of binding an empty stack.
					cardList[section]?.visibility = View.GONE
				}

			}, { handleError(it) })
			.also { getDisposables().add(it) }

		(BaseApplication.instance as ApplicationImpl).getContactFilterStore().filterSubject
			.switchMap { filterContainer ->
				observeEnergyData(
					(BaseApplication.instance as ApplicationImpl).getDownPaymentRepository(),
					filterContainer.customer?.customerNumber,
					filterContainer.location?.id,
					groupId
				).map { filterContainer to it }
			}.applySchedulers()
			.subscribe({ pair ->
				val downPayment = pair.second.value

				// update the action bar title
				if (resumed) {
					(activity as? MainActivityBase)?.supportActionBar?.title = String.format(
						R.string.m2go_down_payments_r004_overview_title_formated.toDisplayString(),
						groupIndex?.toString() ?: ""
					)
				}

				val cards = cardItemMap

				// Both branches call showOverview the same way. With a null downPayment, the
				// overview gets no status text and no action button.
				if (downPayment == null) {

					// update card overview
					cards["DOWN_PAYMENT_OVERVIEW"]?.also { cardView ->

						showOverview(cardView, downPayment)
					}

				} else {

					// update card overview
					cards["DOWN_PAYMENT_OVERVIEW"]?.also { cardView ->

						showOverview(cardView, downPayment)
					}
				}

			}, { handleError(it) })
			.also { getDisposables().add(it) }
	}

	private fun onMenuClick(item: View) {
	}

	/** The overview's change button opens the detail screen of this group. */
	private fun onExpandOverview(item: View) {
		// Opens the detail screen using the same groupId that filters the repository queries.
		showDownPaymentDetail(groupId)
	}

	/**
	 * Shows the overview card for the given down payment.
	 */
	fun showOverview(cardView: CardContainerView, downPayment: DownPayment2?) {

		val cardList = cardItemMap
		val section = "DOWN_PAYMENT_OVERVIEW"
		// Both lookups use the same key, so overviewCardView and targetCardView are the same view;
		// the cardView argument is not read. With no overview card registered, the method returns
		// without binding.
		val overviewCardView = cardList[section] ?: return
		val targetCardView = cardList[section] ?: return

		val cardTitle = overviewCardView.card?.title ?: ""
		val tooltip = R.string._menu_tooltip.toDisplayString()
		val menuAction = CardAction({})

		// For a down payment due on a given date, the status reads as editable from that formatted
		// date. A null dueDate fills the text with an empty string, and a null downPayment leaves
		// the status null.
		val statusText = if (downPayment != null) {
			val dueDate = downPayment.dueDate?.let {
				(BaseApplication.instance as ApplicationImpl).getDateFormats().getDateFormat().format(it)
			}
			getString(R.string.m2go_down_payments_r004_overview_editable_from, dueDate ?: "").toDisplayString()
		} else {
			null
		}

		val stack = CardStackLayout(requireContext())
		// createDownPaymentViews is also called with a null downPayment, and each view it returns
		// goes into the stack in order.
		for (view in createDownPaymentViews(downPayment)) {
			stack.addView(view)
		}

		val actionButtons = ArrayList<CardActionConfig>()
		// The button is only added for OPEN status. It is enabled only when isChangable is true,
		// so null counts as not changeable.
		if (downPayment != null && downPayment.status == DownPaymentStatus.OPEN) {
			actionButtons.add(
				CardActionConfig(
					null,
					R.string.m2go_down_payments_r004_overview_button,
					::onExpandOverview,
					downPayment.isChangable == true
				)
			)
		}

		// update card
		targetCardView.bindCard(
			Card(
				FragmentType.NOTHING, FragmentType.NOTHING, true, R.drawable.ic_money_enabled, 0, cardTitle, null, 0, statusText,
				1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, menuAction, null,
				false, null, 0, false, null, true, false, null, null, true, null, null, stack,
				section, false, false, false, false, false, actionButtons, null, true, 0,
				0, 0, false, null, false, tooltip, false
			).apply {
				propagateFlow()
			}
		)
	}

}
