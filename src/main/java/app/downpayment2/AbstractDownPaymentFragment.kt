/*
 * Base for the down-payment screens. It turns a DownPayment into a hero view with the total plus a
 * sorted list of its parts. It reloads data whenever the contact filter emits, and it offers
 * navigation to the detail screen and a due-date confirmation dialog. createDownPaymentViews
 * builds its list through buildDetailItems, and confirmPartialSumPayment hands its arguments to
 * PaymentChangeStarter as the dialog's confirm action. The navigator factory in the companion is
 * shared by all instances of every subclass.
 */
package app.downpayment2

import android.os.Bundle
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import kotlin.jvm.internal.x_2
import app.analytics.AnalyticsEvent
import app.auth.ConfirmationHandler2
import app.consumption.ConsumptionComparator
import ui.element.ValueElementView
import app.selection.GoListItem
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.clicks.ButtonClickListener
import app.model.DownPayment
import fragments.FragmentFactory
import downpayment.PartialUpdate
import app.ui3.BaseFragment
import app.ui.NavigatorHost
import app.util.operateOnUI
import app.util.resolveString

abstract class AbstractDownPaymentFragment : M2GoBaseFragment() {

	override fun getNavigator(): NavigatorHost {
		val ctx = BaseFragment.mainActivity!!
		// The factory lives in the companion, so every instance reuses the one built with
		// the current activity, and it is rebuilt when the activity changes. The `!!` throws if
		// no activity is current.
		if (cachedAdapter == null || cachedActivity?.get() !== ctx) {
			cachedAdapter = FragmentFactory(ctx, 7)
			cachedActivity = WeakReference(ctx)
		}
		return cachedAdapter!!
	}

	/**
	 * A null down payment yields a single placeholder view. Otherwise it yields the hero
	 * (formatted total and overview subtitle) followed by the list of parts, in that order, each
	 * with a fixed view id.
	 */
	fun createDownPaymentViews(currentDownPayment: DownPayment?): List<View> {
		if (currentDownPayment == null) {
			return listOf(buildNoElements())
		} else {
			val overview = M2UIHeroView(requireContext()).apply {
				title = currentDownPayment.totalFormatted
				subtitle = R.string.m2go_down_payments_r004_overview_all
				id = R.id.M2UIHeroView
			}

			val detailView = M2SimpleList(requireContext()).apply {
				populate(
					buildDetailItems(currentDownPayment),
					false,
					R.layout.v_m2simple_list_item_view_no_padding,
					false,
				)
				id = R.id.M2SimpleList
			}

			return listOf(overview, detailView)
		}
	}

	/**
	 * Parts are sorted with ConsumptionComparator(25) before mapping, so rows follow that
	 * comparator rather than the model's order. Each part becomes one row of title, formatted
	 * total and energy icon.
	 */
	fun buildDetailItems(currentDownPayment: DownPayment): List<GoListItem> = buildList {
		currentDownPayment.partialDownPayments.sortedWith(ConsumptionComparator(25)).forEach {
			add(
				GoListItem(
					it.title,
					it.totalFormatted,
					it.energyType.icon,
				)
			)
		}
	}.let { l ->
		if (currentDownPayment.isChangable != true && this is DownPaymentFragment) {
			// The info row is added only on DownPaymentFragment screens whose down payment is not
			// changeable. Because the check is `!= true`, a null isChangable counts as not
			// changeable. A null date leaves the list unchanged.
			val date = currentDownPayment.nextChangeDateMin
			if (date != null) {
				// The earliest next change date is formatted with the app date format and placed
				// into the string's format specifier.
				val str = resolveString(R.string.m2go_down_payments_r004_card_next_report_info)
					.format((x_2.p() as ApplicationImpl).getDateFormats().dateFormat.format(date))
				// `l + item` returns a new list with the info row last; the row has an empty
				// value, an info icon and the primary text color.
				l + GoListItem(str, "", R.drawable.ic_info_24, null, R.color.m2ui_text_primary_color)
			} else {
				l
			}
		} else {
			l
		}
	}

	fun subscribeToUpdates(forceUpdate: Boolean) {
		// Each new filter dismisses the open progress, and switchMap drops the previous load, so
		// only the latest filter's (state, dialog) result is shown. An error ends the
		// subscription. The loaded down payments reach the screens through the repository.
		val disposable = (x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject
			.doOnNext { ResultHandler(this, 0)(it) }
			.switchMap { ConfirmationHandler2(forceUpdate, this).invoke(it) }
			.operateOnUI()
			.subscribe(
				{ ResultHandler(this, 1)(it) },
				{ ResultHandler(this, 2)(it) }
			)
		// Each call subscribes anew and adds another disposable; nothing here removes an earlier
		// subscription.
		getDisposables().add(disposable)
	}

	override fun onCleanup() {
	}

	/**
	 * Placeholder shown when there is no down payment: a value element holding the "no items"
	 * text.
	 */
	private fun buildNoElements(): ValueElementView {
		return ValueElementView(requireContext()).apply {
			setValue(R.string.m2go_down_payments_r004_overview_no_items)
		}
	}

	/**
	 * Logs payment_change before navigating, then passes the group id to the detail screen under
	 * DOWN_PAYMENT_DETAIL_GROUP_ID.
	 */
	fun showDownPaymentDetail(groupId: String) {
		AnalyticsEvent("payment_change").log()

		val bundle = Bundle().apply {
			putString("DOWN_PAYMENT_DETAIL_GROUP_ID", groupId)
		}

		navigate(FragmentId.FRAGMENT_M2GO_DOWN_PAYMENT_DETAIL, bundle)
	}

	/**
	 * The message is the r006 text with the due date filled in using the app date format. Cancel
	 * is wired to ButtonClickListener(5), and only the confirm button runs onConfirm.
	 */
	fun showDueDateDialog(dueDate: Date, onConfirm: () -> Unit) {
		val application = x_2.p() as ApplicationImpl
		application.getDialogs().showTwoButtonDialog(
			requireContext(),
			requireFragmentManager(),
			"M2GoDownPaymentFragment",
			resolveString(R.string.m2go_down_payments_r006_text)
				.format(application.getDateFormats().dateFormat.format(dueDate)),
			R.string.m2go_down_payments_r006_cancel,
			ButtonClickListener(5),
			R.string.m2go_down_payments_r006_confirm,
			{ onConfirm() },
		)
	}

	/**
	 * partialSums is cast unchecked to ArrayList<PartialUpdate>. All arguments, including the
	 * optional edit callbacks and isNewSum, go unchanged to PaymentChangeStarter.
	 */
	fun confirmPartialSumPayment(
		customerNumber: String,
		balance: DownPayment?,
		sumId: String,
		partialSums: ArrayList<Any>,
		location: String,
		dueDate: Date,
		editPartialSumPayment: (() -> Unit)? = null,
		editCallback: () -> Unit,
		isNewSum: Boolean = false,
	) {
		// The change is sent only when the user confirms the due-date dialog.
		@Suppress("UNCHECKED_CAST")
		showDueDateDialog(
			dueDate, PaymentChangeStarter(
				this, partialSums as ArrayList<PartialUpdate>, balance, customerNumber, sumId, location, isNewSum,
				editPartialSumPayment, editCallback
			)
		)
	}

	companion object {
		var cachedAdapter: FragmentFactory? = null
		/**
		 * Holding the activity weakly lets it be collected while the factory stays cached; a
		 * collected reference reads as null and forces a rebuild.
		 */
		private var cachedActivity: WeakReference<Any>? = null

		/**
		 * Returns an empty string when the down payment or either end of its period is null.
		 * Otherwise both dates are formatted and fill the template's two specifiers; remindCard
		 * selects the stripped template variant.
		 */
		fun formatTimespan(downPayment: DownPayment?, remindCard: Boolean): String {
			return downPayment?.run {
				val duration = durationFrom
				if (duration != null) {
					val durationTo = durationTo
					if (durationTo != null) {
						val format = resolveString(
							if (remindCard)
								R.string.m2go_down_payments_r004_list_subtitle_timespan_stripped
							else
								R.string.m2go_down_payments_r004_list_subtitle_timespan
						)
						// The `?: ""` guards against a null formatted date, so the template always
						// gets two strings.
						val from = (x_2.p() as ApplicationImpl).getDateFormats().dateFormat.format(duration) ?: ""
						val to = (x_2.p() as ApplicationImpl).getDateFormats().dateFormat.format(durationTo) ?: ""
						return format.format(from, to)
					}
				}
				""
			} ?: ""
		}
	}
}
