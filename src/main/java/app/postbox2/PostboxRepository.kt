/*
 * Holds the postbox filter state and the cached message list, and turns them into a filtered,
 * newest-first view. Each customer session update is merged into the filter by withCustomers and
 * pushed into stateSubject. messages then re-filters the cached messagesSubject list on every
 * filter emission and mirrors the result into visibleMessages. The setters and the has/is queries
 * read or change that same filter, countActiveFilters sums them, and loadMessages builds the
 * customer list and date window before fetching through SIVClient and PostboxFetchFunction.
 */
package app.postbox2

import app.auth.GeneralState
import app.auth.SivError
import app.core.BaseApplication
import app.customer2.Customer
import app.customer2.CustomerRecord
import app.example.ui.ViewHelpers
import app.log.Logger2
import app.model.Message
import app.model.PostboxFilter
import app.prefs.UiUtils
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.Date

class PostboxRepository : Repository {
    /**
     * Starts with an empty customer map. It is also the fallback filter in withCustomers and the
     * fallback customer source in loadMessages.
     */
    val emptyState = PostboxFilter(customers = hashMapOf())
    val stateSubject = BehaviorSubject.createDefault(emptyState)
    /**
     * Captured once when the repository is built. Every default date window in buildDateRange is
     * counted back from this instant, not from the current time.
     */
    val startDate = Date()

    /**
     * messagesSubject and visibleMessages are declared below, but they are only read inside these
     * lambdas, which run when items arrive after construction. A change to messagesSubject alone
     * does not re-run the filter; only a new filter or session emission does.
     */
    val messages: Observable<List<Message>> = applicationBase.getCustomerSessionManager().stateSubject
            .switchMap { record ->
                stateSubject.onNext(withCustomers(record))
                // switchMap drops the previous stateSubject subscription on each session update.
                // The onNext just above means the new subscription immediately receives the merged
                // filter.
                stateSubject
            }
            .map { filter ->
                filterMessages(messagesSubject.value.orEmpty(), filter)
            }
            .map { filtered ->
                visibleMessages.onNext(filtered)
                // Passes the list through unchanged. The step exists only to publish it to
                // visibleMessages.
                filtered
            }
    val messagesSubject = BehaviorSubject.createDefault<List<Message>>(listOf())
    val visibleMessages = BehaviorSubject.createDefault<List<Message>>(listOf())
    val unreadCount = BehaviorSubject.createDefault(0)

    private val applicationBase: ApplicationImpl
        get() = BaseApplication.appHolder.application as ApplicationImpl

    /**
     * Applies three checks in turn, and any failing check skips the message: customer selection,
     * then read state, then date range. The kept messages are sorted by date, newest first.
     */
    fun filterMessages(messages: List<Message>, state: PostboxFilter): List<Message> {
        val filtered = mutableListOf<Message>()
        messages.forEach { message ->
            state.customers?.let { customers ->
                if (customers.isNotEmpty()) {
                    // The customer check applies only when at least one customer is selected.
                    // Messages whose customer number is missing from the map are kept.
                    if (customers.any { it.value.second }) {
                        // Some customers are selected, so hide messages of deselected ones
                        val entry = state.customers?.get(message.customerNumber)
                        if (entry != null && !entry.second) {
                            return@forEach
                        }
                    }
                }
            }

            // If neither flag is true, read and unread messages both pass. With only showRead
            // true, an unread message is dropped; with both true, everything passes.
            if ((state.showUnread == true || state.showRead == true)) {
                if (!((message.isRead && state.showRead == true) || (!message.isRead && state.showUnread == true))) {
                    return@forEach
                }
            }

            // A missing dateFrom means no lower bound, since it falls back to the epoch. A missing
            // dateTo falls back to the moment of this call.
            if (
                    !UiUtils.isDateInRange(
                            date = message.date,
                            dateFrom = state.dateFrom ?: Date(0),
                            dateTo = state.dateTo ?: Date()
                    )
            ) {
                return@forEach
            }

            // In the end add it to the list
            filtered.add(message)
        }

        return filtered.sortedByDescending { message ->
            message.date
        }
    }

    /**
     * An explicit filter date is used as set, and the other may stay null, with pagination
     * ignored. Only when both dates are unset is a one-year window derived from numberOfPages.
     * Example: with pages=3, to is startDate minus 2 years plus 1 day and from is a year before
     * that; with pages=1, to is startDate plus 1 day.
     */
    fun buildDateRange(numberOfPages: Int, overrideEmpty: Boolean): PostboxFilterDates {
        var to = stateSubject.value?.dateTo
        var from = stateSubject.value?.dateFrom
        var ignorePagination = true

        if (from == null && to == null) {
            // For zero or negative page counts, to becomes now and from stays null.
            val toCal = if (numberOfPages > 0) numberOfPages else null
            to = toCal?.let { pages ->
                val fromCalInner = Calendar.getInstance()
                fromCalInner.time = startDate
                fromCalInner.add(Calendar.YEAR, -pages + 1)

                val startDateTime = fromCalInner.time

                fromCalInner.time = startDateTime
                fromCalInner.add(Calendar.DAY_OF_MONTH, 1)

                fromCalInner.time
            } ?: Date()

            from = if (numberOfPages > 0) Calendar.getInstance().run {
                time = to
                add(Calendar.YEAR, -1)
                time
            } else null

            // Only to is moved to now; from keeps the value computed from the paged to.
            if (overrideEmpty) to = Date()

            ignorePagination = false
        }

        val dateFormat = ViewHelpers.getDateFormat(applicationBase)
        val fromStr: String? = from?.let { dateFormat.format(from) }
        // A null to is formatted as now, so the returned to string is never null.
        val toStr: String = dateFormat.format(to ?: Date())

        return PostboxFilterDates(fromStr, toStr, ignorePagination)
    }

    /**
     * Singular and plural spellings of a category share the same pair. The attachment entry uses
     * the same drawable in both slots.
     */
    fun getCategoryIcons(): HashMap<String, IconPair> {
        return hashMapOf(
                "attachment" to IconPair(
                        R.drawable.ic_paperclip,
                        R.drawable.ic_paperclip
                ),

                "Rechnung" to IconPair(
                        R.drawable.ic_invoice_enabled,
                        R.drawable.ic_invoice_disabled
                ),
                "Rechnungen" to IconPair(
                        R.drawable.ic_invoice_enabled,
                        R.drawable.ic_invoice_disabled
                ),

                "Vertrag" to IconPair(
                        R.drawable.ic_contracts_enabled,
                        R.drawable.ic_contracts_disabled
                ),
                "Verträge" to IconPair(
                        R.drawable.ic_contracts_enabled,
                        R.drawable.ic_contracts_disabled
                ),

                "Zahlungen" to IconPair(
                        R.drawable.ic_payment_enabled,
                        R.drawable.ic_payment_disabled
                ),
                "Zahlung" to IconPair(
                        R.drawable.ic_payment_enabled,
                        R.drawable.ic_payment_disabled
                ),

                "Zähler" to IconPair(
                        R.drawable.ic_counter_enabled,
                        R.drawable.ic_counter_disabled
                ),

                "Allgemeine Informationen" to IconPair(
                        R.drawable.ic_details_enabled,
                        R.drawable.ic_details_disabled
                ),
                "Allgemeine Information" to IconPair(
                        R.drawable.ic_details_enabled,
                        R.drawable.ic_details_disabled
                ),

                "Wichtige Nachrichten" to IconPair(
                        R.drawable.ic_important_enabled,
                        R.drawable.ic_important_disabled
                ),
                "Wichtige Nachricht" to IconPair(
                        R.drawable.ic_important_enabled,
                        R.drawable.ic_important_disabled
                )
        )
    }

    /**
     * Searches the full cached list, not the filtered one. A message that is not cached ends in an
     * error, as Single.just takes no null.
     */
    fun findMessage(id: String): Single<Message?> {
        return messagesSubject.getValue()?.find { it.messageId == id }?.let { Single.just<Message?>(it) } ?: Single.error(NoSuchElementException(id))
    }

    /**
     * Customer selection counts only when additional customers exist. Each selected customer among
     * the primary and additional ones adds 1, and each set date or true read/unread flag adds 1.
     * Example: primary selected, one additional unselected, dateFrom set and showRead true gives
     * 1+0+0+1+1+0 = 3.
     */
    fun countActiveFilters(): Int {
        val selectedCustomers = mutableListOf<Int>()
        applicationBase.getCustomerSessionManager().getState().let {
            it?.apply {
                // Leaves the let block, so a session with only a primary customer adds nothing
                // here.
                if (additionalCustomers.isEmpty()) return@let

                listOf(primaryCustomer).plus(additionalCustomers).apply {
                    forEach {
                        selectedCustomers.add(if (isCustomerSelected(it)) 1 else 0)
                    }
                }
            }
        }

        return (selectedCustomers + listOf(
                if (hasToDate()) 1 else 0,
                if (hasFromDate()) 1 else 0,
                if (isPrimaryFilterEnabled()) 1 else 0,
                if (isSecondaryFilterEnabled()) 1 else 0)
        ).sum()
    }

    /**
     * Rebuilds the customer map from the session record. Known customer numbers keep their stored
     * pair and selection, new ones start unselected, and customers absent from the record are
     * dropped.
     */
    fun withCustomers(model: CustomerRecord): PostboxFilter {
        val existingState = stateSubject.value ?: return emptyState

        val customers: MutableList<Customer> = mutableListOf<Customer>().apply {
            listOf(model.primaryCustomer).plus(model.additionalCustomers).forEach {
                this.add(it)
            }
        }

        val newStateCustomers = hashMapOf<String, Pair<Customer, Boolean>>()

        customers.forEach { customer ->
            if (existingState.customers?.containsKey(customer.customerNumber) == true) {
                newStateCustomers.put(
                        customer.customerNumber,
                        existingState.customers?.get(customer.customerNumber)!!
                )
                return@forEach
            }

            newStateCustomers[customer.customerNumber] = Pair(customer, false)
        }

        return existingState.copy(customers = newStateCustomers)
    }

    fun isCustomerSelected(customer: Customer): Boolean =
            stateSubject.value?.customers?.get(customer.customerNumber)?.second ?: false

    fun hasFromDate(): Boolean =
            stateSubject.value?.dateFrom != null

    fun hasToDate(): Boolean =
            stateSubject.value?.dateTo != null

    fun isPrimaryFilterEnabled(): Boolean =
            stateSubject.value?.showRead == true

    fun isSecondaryFilterEnabled(): Boolean =
            stateSubject.value?.showUnread == true

    fun loadMessages(customerNumbers: List<String>? = null, numberOfPages: Int, skipCache: Boolean):
            Single<GeneralState> {
        // When no numbers are passed, every key in the filter is taken, since the predicate keeps
        // both selected and unselected entries. The numbers are then sorted as strings.
        val filteredCustomerNumbers = (customerNumbers ?: stateSubject.value?.customers?.filter {
            (it.value.second || !it.value.second)
        }?.keys?.toList() ?: emptyState.customers?.map { it.key })?.sortedBy { it }

        var finalCustomerNumbers = filteredCustomerNumbers

        // The primary customer number always goes first
        val primaryCustomerNumber =
                applicationBase.getCustomerSessionManager().getState()?.primaryCustomer?.customerNumber ?: ""
        // The primary number is prepended only when it is missing; if already present, it keeps
        // its sorted position. Without a session primary, the empty fallback is prepended instead.
        if (finalCustomerNumbers == null || !finalCustomerNumbers.contains(primaryCustomerNumber)) {
            finalCustomerNumbers = listOf(primaryCustomerNumber).plus(finalCustomerNumbers ?: emptyList())
        }

        // The request goes out only if at least one number is non-empty; otherwise a failed
        // GeneralState is returned without any network call.
        if (finalCustomerNumbers.any { it.isNotEmpty() }) {
            Logger2.d(TAG, "Load messages from server for customer numbers ('null' means all customers): ${customerNumbers}, sending request with CN: $finalCustomerNumbers")

            val dates = buildDateRange(numberOfPages, false)

            Logger2.d(TAG, "Loading messages from server, paginationIgnored: ${dates.paginationIgnored}, page: $numberOfPages, from: ${dates.from}, to: ${dates.to}")

            // The setup call runs first, and its mapped GeneralState is handed to
            // PostboxFetchFunction together with the numbers, the date window and this repository.
            return SIVClient.getPostboxSetup()
                    .map { PostboxResponseMapper.setupMapper(it) as GeneralState }
                    .flatMap(
                            PostboxFetchFunction(
                                    finalCustomerNumbers,
                                    dates,
                                    this,
                                    numberOfPages,
                                    skipCache
                            )::invoke
                    )
        }

        Logger2.e(TAG, "All customer numbers are empty, unable to load messages")
        return Single.just(GeneralState(false, SivError(null, "Unable to load messages (customer error)", null)))
    }

    /**
     * Change the selected(checked) state of the given [customer].
     */
    fun setCustomerSelected(customer: Customer, selected: Boolean) {
        // The map is changed in place. Because the data class copy below is shallow, the new
        // filter shares this same map with the previous value.
        val existingState = stateSubject.value?.customers
        if (existingState?.containsKey(customer.customerNumber) == true) {
            existingState[customer.customerNumber] = existingState[customer.customerNumber]!!.copy(second = selected)

            stateSubject.value?.let {
                // Emitting the copied filter is what makes messages re-filter.
                stateSubject.onNext(it.copy(customers = existingState))
            }
        } else {
            // An unknown customer is added to the map without an emission, so subscribers only see
            // it with the next filter change.
            existingState?.set(customer.customerNumber, Pair(customer, second = selected))
        }
    }

    companion object {
        private val TAG = PostboxRepository::class.java.simpleName
    }
}
