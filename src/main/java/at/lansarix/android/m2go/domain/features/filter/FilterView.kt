package at.lansarix.android.m2go.domain.features.filter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import app.prefs.UiUtils
import app.prefs.applySchedulers
import app.customer2.CustomerAndLocationFilter
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import kotlin.jvm.internal.x_2
import app.meter2.Location2
import app.log.Logger2
import app.meter3.FilterViewHandler
import app.invoice2.ListMapper

/**
 * Renders the filter spinners as cards
 */
class FilterView @JvmOverloads constructor(context: Context, attrSet: AttributeSet?, defStyle: Int = DEFAULT_STYLE) : LinearLayout(context, attrSet, defStyle) {
    /**
     * Created on each attach and disposed on detach. A fresh one is needed because a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private var disposable: CompositeDisposable? = null

    /**
     * The spinners to render
     */
    val customersSpinner: M2UISpinner?
    private val locationsSpinner: M2UISpinner?

    private val initializedSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var initialized: Boolean = false

    /**
     * Whether the screen showing this filter offers favourites
     */
    var hasFavourites: Boolean = false
        private set

    fun setHasFavourites(value: Boolean) {
        hasFavourites = value
    }

    /**
     * Internal class initializer
     */
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.v_filter, this, true)
        this.customersSpinner = findViewById(R.id.spinner_customers)
        this.locationsSpinner = findViewById(R.id.spinner_locations)
    }

    /**
     * Adjust the visibility of the individual UI elements based on the number of items in the respective
     * controls
     */
    fun updateVisibility() {
        val filterHolder = findViewById<CardView>(R.id.filter_holder)
        val customersTitle = findViewById<TextView>(R.id.spinner_customers_title)
        val customersSpinner = findViewById<M2UISpinner>(R.id.spinner_customers)
        val locationsTitle = findViewById<TextView>(R.id.spinner_locations_title)
        val locationsSpinner = findViewById<M2UISpinner>(R.id.spinner_locations)
        val splitter = findViewById<View>(R.id.splitter)
        val itemsCustomers = this.customersSpinner?.items?.size ?: 0
        val itemsLocations = this.locationsSpinner?.items?.size ?: 0

        // The card is hidden unless at least one spinner has two or more items. For example, one
        // customer and one location, or no items at all, hide it.
        if (itemsCustomers < 2 && itemsLocations < 2) {
            /*
             * Only one filterable element, no need to render it
             */
            filterHolder?.visibility = View.GONE
            return
        }

        filterHolder?.visibility = View.VISIBLE

        if (itemsCustomers > 1) {
            customersTitle?.visibility = View.VISIBLE
            customersSpinner?.visibility = View.VISIBLE
            // The splitter is also set by the locations block below, which runs last, so its final
            // visibility follows the location count.
            splitter.visibility = View.VISIBLE
        } else {
            customersTitle?.visibility = View.GONE
            customersSpinner?.visibility = View.GONE
            splitter.visibility = View.GONE
        }
        if (itemsLocations > 1) {
            locationsTitle?.visibility = View.VISIBLE
            locationsSpinner?.visibility = View.VISIBLE
            splitter.visibility = View.VISIBLE
        } else {
            locationsTitle?.visibility = View.GONE
            locationsSpinner?.visibility = View.GONE
            splitter.visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Subscriptions live only while attached. Re-attaching after a detach starts over with a
        // new container.
        this.disposable = CompositeDisposable()

        /*
         * Listen for location updates
         */
        this.disposable?.add((x_2.p() as ApplicationImpl).getContactFilterStore().filterSubject
            .applySchedulers()
            .subscribe { (customer, location) ->
                Unit
            })

        /*
         * Customer options updated
         */
        this.disposable?.add((x_2.p() as ApplicationImpl).getContactFilterStore().customerOptions
            .applySchedulers()
            .subscribe { FilterViewHandler(this, 1)(it) })

        /*
         * Filter items updated
         */
        this.disposable?.add((x_2.p() as ApplicationImpl).getContactFilterStore().locationOptions
            .applySchedulers()
            .subscribe(this::setFilterItems))
    }

    /**
     * Update the filter elements
     *
     * @param value
     *      The elements to display. If null, the spinner is left unchanged
     */
    fun setFilterItems(value: List<Location2>?) {
        Logger2.log("Filter isInitialized", LOGTAG)
        // Emits true on every call, even when value is null.
        this.initializedSubject.onNext(true)

        value?.let {
            // Spinner positions match positions in the list, so an index into the list is also a
            // spinner index.
            val mapper = value.map { item -> return@map item.getDisplayAddress() }
            val selectionSink = it.onSelect()

            this.locationsSpinner?.let {
                it.setItems(mapper)
                it.placeholder = UiUtils.toDisplayString(R.string.m2go_meter_reading_r004_1_filter_location)
                it.refresh()
                // The listener stays cleared while items and selection are set up and is
                // reattached at the end. The sink is then invoked once explicitly, not through the
                // listener.
                it.setSelectionListener(null)
            }

            val contractStore = (x_2.p() as ApplicationImpl).getContactFilterStore()
            // The selection must already hold a value here, otherwise this throws a
            // NullPointerException.
            val initialSelection = contractStore.filterSubject.value!!
            var (customer, location) = initialSelection

            if (location == null) {
                /*
                 * Force-select the first item if no location is selected
                 */
                this.locationsSpinner?.let { it.setSelectedIndex(0) }
                // An empty list leaves the filter unchanged, although the spinner index is still
                // set to 0.
                if (it.getOrNull(0) != null) {
                    (x_2.p() as ApplicationImpl).getContactFilterStore().pushFilter(CustomerAndLocationFilter(customer, it[0]))
                }
            } else {
                /*
                 * Attempt to pre-select the given location if available
                 */
                this.locationsSpinner?.let {
                        spinner ->
                    val index = it.indexOfFirst { item -> item.id == location.id }
                    spinner.setSelectedIndex(index)
                }
            }

            /*
             * Trigger an initial selection of the current item if possible
             */
            this.locationsSpinner?.let { it.selectedIndex.also { index -> selectionSink.invoke(index) } }

            /*
             * Handle selection
             */
            this.locationsSpinner?.let {
                it.setSelectionListener(selectionSink)
            }
        }

        // This runs even for a null value, so visibility reflects whatever items the spinners
        // hold.
        this.updateVisibility()
    }

    // Selecting a location pushes a filter with the selected customer and that location; the
    // selected location again, or an index outside the list, pushes nothing.
    private fun List<Location2>.onSelect(): (Int) -> Unit = { index -> ListMapper(this, 7)(index) }

    override fun onDetachedFromWindow() {
        // Disposed before super so no emission updates a detached view.
        this.disposable?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Default companion bits
     */
    companion object {
        private val LOGTAG: String = FilterView::class.java.simpleName

        // Default Style resource
        const val DEFAULT_STYLE = 0
    }
}
