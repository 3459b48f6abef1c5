/*
 * One callback class serves several postbox list events, chosen by kind: requesting the next page,
 * reporting errors, rebuilding the content area from a customer record, toggling refresh around
 * message lists, and redrawing filter chips. Each branch casts its argument to the type its event
 * delivers, so pairing a kind with the wrong argument throws ClassCastException. State is shared
 * through the fragment (the class-level page counter, state2, swipeRefreshLayout, activeFilters,
 * cardHolder, emptyStateButton) and through the PostboxRepository taken from the application
 * container. Kind 8 works on the chip group that kind 3 stores in activeFilters; before that it is
 * null and the null-safe calls on it do nothing.
 */
package app.postbox

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView


import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.CustomSwipeRefreshLayout
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView

import app.cards.Card
import app.cards.CardStackLayout

import com.google.android.material.chip.ChipGroup

import connection.ConnectionState

import app.customer2.Customer
import app.customer2.CustomerRecord

import de.daldetra.android.meinsws.master.R


import app.example.ui.ViewHelpers

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

import app.log.Logger2

import app.model.Message
import app.ui3.FragmentType
import app.model.PostboxFilter


import app.postbox2.PostboxRepository

import app.prefs.UiUtils


/**
 * Callbacks of the postbox list; [kind] selects which one this instance runs.
 */
class PostboxLambda(private val fragment : PostboxListFragment, private val kind : Int)
  : Lambda<Unit>(1), Function1<Any?, Unit> {
  /**
   * Any kind outside 0 to 8 lands in the else branch, which treats the argument as a load error.
   */
  override fun invoke(p1: Any?) {
    when(kind) {
      0 -> {
        // The counter is read through the class, not the instance, and is incremented before
        // loading: with page at 3, it becomes 4 and page 4 is requested.
        PostboxListFragment.page++
        fragment.setRefreshing(true)
        // Logged after the increment, so the message names the page actually requested.
        Logger2.instance.log(null,
          "Getting next page ${PostboxListFragment.page}",
          PostboxListFragment::class.java.simpleName, null)
        fragment.loadMessagesPage(PostboxListFragment.page,false)
      }
      1 -> {
        val error = p1 as Throwable
        // Unlike kinds 2 and 4, this error path also dismisses the first-load progress indicator
        // before showing the error.
        fragment.dismissFirstProgress()
        fragment.showError(error)
      }
      2 -> {
        fragment.showError(p1 as Throwable)
      }
      3 -> {
        // kind 3 gets a CustomerRecord. Nothing is rebuilt unless the customer is logged in.
        p1 as CustomerRecord
        if (p1.loggedIn) {
          fragment.customContent?.apply {
            val application : ApplicationImpl = x_2.p() as ApplicationImpl
            val customer = application.getCustomerSessionManager().getState()?.customer
            // A null session state or customer gives null, which is not true, so those cases show
            // the online agreement view just like an offline customer.
            val currentState = if (customer?.isOnline == true)
              PostboxLoadState.Messages
            else
              PostboxLoadState.OnlineAgreement

            // Views are rebuilt only when the status differs from the last one built; repeated
            // records with the same online status keep the existing views.
            if (currentState != fragment.state2) {
              // Clears whatever the previous state built before adding the new tree.
              removeAllViews()

              if (currentState == PostboxLoadState.Messages) {
                val context = fragment.requireContext()

                val layout = CustomSwipeRefreshLayout(context)
                layout.enabledByUser = true
                // isInEditMode is true only in layout previews, where the color resource lookup is
                // skipped.
                if (!layout.isInEditMode) {
                  val colors = layout.context.resources.getIntArray(R.array.swipeRefreshColors)
                  layout.setColorSchemeColors(*colors)
                }
                // Stored on the fragment first; the apply block below then configures the layout
                // through that reference.
                fragment.swipeRefreshLayout = layout
                layout.id = R.id.swipe_refresh_layout
                fragment.swipeRefreshLayout?.apply {
                  isEnabled = true
                  setOnRefreshListener(RefreshListener(fragment))
                }

                PostboxBaseFragment.applyMargins(layout, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

                // The filter menu is visible only in the messages state and hidden again in the
                // agreement branch.
                fragment.filterMenuItem?.isVisible = true

                // Resulting tree: swipe layout, then a NestedScrollView, then a vertical
                // LinearLayout holding the chip group, an empty card, the message card holder and
                // the next-page button.
                val wrapper = NestedScrollView(context)
                val layout2 = LinearLayout(context)
                PostboxBaseFragment.applyMargins(layout2, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layout2.orientation = LinearLayout.VERTICAL

                // Inflated without a parent; only its ChipGroup is kept, stored as activeFilters
                // for kind 8 to fill.
                val filtersView = fragment.layoutInflater.inflate(R.layout.v_postbox_filters, null, false)

                fragment.activeFilters = filtersView?.findViewById<ChipGroup>(R.id.activeFilters)
                layout2.addView(fragment.activeFilters)

                val holder = CardHolder(context)
                val tooltip = UiUtils.getString(R.string._menu_tooltip)
                val searchContent = PostboxListFragment.createEmptyCardContent(context)
                val card = Card(FragmentType.NOTHING, FragmentType.NOTHING, false, 0, 0, "", null, 0, null, 1, 0, false, null,
                  null, 0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                  false, null, false, false, null, null, true, null, null, searchContent, null, false,
                  true, false, false, false, null, null, true, 0, 0, 0, false, null, false,
                  tooltip, false)
                card.propagateFlow()
                // The empty card wraps searchContent, and the view returned by addSimpleCard is
                // kept as cardContainerView.
                fragment.cardContainerView = holder.addSimpleCard(card)
                // Only vertical padding becomes 8 dp; the holder's own left and right padding
                // stay.
                val padding = UiUtils.dpToPx(8)
                holder.setPadding(holder.paddingLeft, padding, holder.paddingRight, padding)

                layout2.addView(holder)

                // This second holder is created empty and stored on the fragment as cardHolder.
                fragment.cardHolder = CardHolder(context)

                layout2.addView(fragment.cardHolder)

                // The next-page button starts GONE; a click runs a kind 0 callback, which
                // increments the page and loads it.
                fragment.emptyStateButton = PrimaryButton(context)
                fragment.emptyStateButton?.apply {
                  text = UiUtils.toDisplayString(R.string.m2go_postbox_004_load_next_page_text)
                  UiUtils.setClickAction(this,PostboxLambda(fragment,0))
                  visibility = View.GONE
                  PostboxBaseFragment.applyMargins(this, 20, 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                  (layoutParams as? LinearLayout.LayoutParams)?.gravity = Gravity.CENTER_HORIZONTAL
                }
                layout2.addView(fragment.emptyStateButton)

                wrapper.addView(layout2)
                layout.addView(wrapper)
                addView(layout)
                ((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).visibleMessages.getValue()?.also {
                  fragment.showMessages(it)
                }
              } else if (currentState == PostboxLoadState.OnlineAgreement) {
                fragment.filterMenuItem?.isVisible = false

                val button = PrimaryButton(fragment.requireContext())
                button.text = UiUtils.toDisplayString(R.string.m2go_postbox_004_online_customer_button_text)
                // The click action receives both the customer and the whole record, and the button
                // starts disabled.
                UiUtils.setClickAction(button, ButtonAction(fragment, 16, p1.customer, p1))
                button.isEnabled = false
                PostboxBaseFragment.applyMargins(button, 20, 0, ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
                (button.layoutParams as?
                  LinearLayout.LayoutParams)?.apply {
                  gravity = Gravity.CENTER_HORIZONTAL
                }
                val holder = CardHolder(fragment.requireContext())
                val tooltip = UiUtils.getString(R.string._menu_tooltip)
                val switchContext = fragment.requireContext()
                val stack = CardStackLayout(switchContext)
                M2UISimpleSwitchView(switchContext).apply {
                  setTitle(R.string.m2go_postbox_004_card_online_customer_title)
                  setChecked(false)
                  // The switch starts unchecked, and its change handler is given the disabled
                  // button.
                  setOnCheckedChange(SwitchAction(button, 26))
                }.also { stack.addView(it) }
                BodyTextView(switchContext).apply {
                  text = UiUtils.toDisplayString(R.string.m2go_postbox_004_card_online_customer_text)
                }.also { stack.addView(it) }
                val card = Card(FragmentType.NOTHING, FragmentType.NOTHING, true, 0, 0, "", null, 0, null, 1, 0, false, null, null,
                  0, false, true, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                  false, null, false, false, null, null, true, null, null, stack, null, true,
                  true, false, false, false, null, null, true, 0, 0, 0, false, null, false,
                  tooltip, false)
                card.propagateFlow()
                holder.addCard(card)
                addView(holder)
                addView(button)
              }

              // Recorded only after building, so a later record with the same status leaves the
              // views alone.
              fragment.state2 = currentState
            }
          }
        }
      }
      4 -> {
        fragment.showError(p1 as Throwable)
      }
      5 -> {
        // Only the List type is checked; the element type is erased. The list itself is not used
        // here.
        p1 as List<Message>
        fragment.setRefreshing(true)
      }
      6 -> {
        p1 as List<Message>
        fragment.setRefreshing(false)
        // Refreshing is turned off before the list is shown.
        fragment.showMessages(p1)
      }
      7 -> {
        val error = p1 as Throwable
        fragment.setRefreshing(false)
        fragment.showError(error)
      }
      8 -> {
        // The pair carries the PostboxFilter first and the connection state second.
        p1 as Pair<*, *>
        Logger2.instance.log(null, "Chip filter change", "Postbox", null)
        val chipGroup = fragment.activeFilters
        val filter : PostboxFilter = p1.first as PostboxFilter

        // Chips are cleared and rebuilt on each change, so old chips never pile up.
        chipGroup?.removeAllViews()

        chipGroup?.apply {
          val count = ((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).countActiveFilters()
          // The chip group is hidden when the repository counts zero active filters.
          visibility = if (count > 0) View.VISIBLE else View.GONE
        }

        val dateFormat = ViewHelpers.getDateFormat(x_2.p() as ApplicationImpl)

        // Text built from the date bounds: with both set it reads "A – B", with only the start "A
        // – ", and with only the end " – B", because the empty-string check adds the leading dash.
        var dateFilter = if (((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).hasFromDate())
          "${filter.dateFrom?.let(dateFormat::format) } – " else ""
        if (((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).hasToDate()) {
          if (dateFilter.isEmpty()) {
            dateFilter += " – "
          }
          dateFilter += "${filter.dateTo?.let(dateFormat::format) }"
        }

        // One AddChipAction bound to chipGroup is reused for every chip below.
        val addChip = AddChipAction(5, fragment, chipGroup)

        if (dateFilter.isNotEmpty()) {
          addChip(dateFilter, ChipAction(fragment, 9))
        }

        // Customer chips are only shown while the current filter state selects at least one customer
        ((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).stateSubject.value?.customers
          .takeIf { c -> !c.isNullOrEmpty() && c.any { (_, b) -> b.second } }?.also {
          filter.customers?.forEach { entry ->
            if (entry.value.second)
              addChip((entry.value.first as Customer).fullName, ChipAction(entry, 10))
          }
        }

        if (((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).isPrimaryFilterEnabled()) {
          // Read and unread chips get the shared FilterToggle instances that clear showRead and
          // showUnread.
          addChip(UiUtils.getString(R.string.m2go_postbox_006_messages_read_switch), FilterToggle.readFilter)
        }

        if (((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).isSecondaryFilterEnabled()) {
          addChip(UiUtils.getString(R.string.m2go_postbox_006_messages_unread_switch), FilterToggle.unreadFilter)
        }

        // A reload happens only online: with no start and no end date the flag is true, with
        // either date set it is false.
        if (p1.second == ConnectionState.ONLINE) {
          if (!((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).hasToDate() &&
            !((x_2.p() as ApplicationImpl).getAppContainer() as PostboxRepository).hasFromDate()) {
            fragment.reloadWithDateFilter(true)
          } else {
            fragment.reloadWithDateFilter(false)
          }
        }
      }
      else -> {
        // The fallback error path does all three steps: stops refreshing, dismisses first progress
        // and shows the error.
        val error = p1 as Throwable
        fragment.setRefreshing(false)
        fragment.dismissFirstProgress()
        fragment.showError(error)
      }
    }
  }
}
