/*
 * Shows one contract and its offers as expandable cards. On view creation it hides the center
 * button, shows loading progress and subscribes to the repository's stream for the contract number
 * passed in the arguments. ContractLoadHandler2 handles that stream: state 2 runs on each
 * emission, state 3 receives the contract, and state 4 receives errors. ContractAction dismisses
 * the progress when the stream completes. ContractLoadHandler2 also fills cardViews by offer id,
 * and containers reads the same map. buildContractInfo turns a contract into translated rows,
 * which bindFields puts into a card's simple list.
 */
package app.contracts2

import android.os.Bundle
import android.view.View
import app.cards.CardContainerView
import app.contract.Contract
import app.list.FilterStore
import app.prefs.UiUtils
import app.selection.GoListItem
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.button.PrimaryButton
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import de.daldetra.android.meinsws.master.R
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.x_2

class ContractDetailFragment3 : ContractCardFragment() {

    /**
     * Set by ContractLoadHandler2 state 3 when the contract arrives, and null until then.
     */
    var contract: Contract? = null

    /** The card view of each offer, by offer id, for expanding and collapsing it. */
    val cardViews = HashMap<String, CardContainerView>()

    /**
     * Returns the same map instance as cardViews, so changes through either name are shared.
     */
    val containers: HashMap<String, CardContainerView> get() = cardViews

    /** Expands or collapses an offer's card, as the expand button of the offer asks. */
    fun updateOfferView(offer: Contract, buttonView: View, collapsed: Boolean, container: CardContainerView?) =
        toggleExpand(offer, buttonView, collapsed, container)

    private val columns = listOf(
        "valid_from"
    )

    override val excludedKeys: List<String?> get() = columns

    override fun bindFields(fields: List<GoListItem>, container: CardContainerView?) {
        // Nothing is bound when the container is null or holds no M2SimpleList.
        container?.findViewById<M2SimpleList>(R.id.M2SimpleList)?.apply {
            populate(fields, false, R.layout.v_m2simple_list_item_view_no_padding, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<PrimaryButton>(R.id.centerButton)?.visibility = View.GONE

        // Stays visible until completion, through ContractAction, or an error, through state 4 of
        // the handler.
        showProgress(R.string.m2go_contracts_r004_loading_progress_title, R.string.m2go_contracts_r004_loading_progress_text)

        // Without a CONTRACT_NUMBER argument no subscription is made.
        arguments?.getString("CONTRACT_NUMBER")?.also { contractId ->
            getDisposables().add(
                (x_2.p() as ApplicationImpl).getContractRepository()
                    .observeContract(contractId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ContractLoadHandler2(this, 2))
                    .let(UiUtils::applySchedulers)
                    .subscribe(ContractLoadHandler2(this, 3), ContractLoadHandler2(this, 4), ContractAction(this, 0))
            )
        }
    }

    override fun buildContractInfo(contract: Contract?): List<GoListItem> {
        if (contract == null) return emptyList()
        // Returns an empty list for a null contract or when the repository is not a FilterStore,
        // because the keys cannot be translated then.
        val filterStore = (x_2.p() as ApplicationImpl).getContractRepository() as? FilterStore ?: return emptyList()
        // Each pair holds an untranslated key and its display value. For an HT/NT contract the
        // basic price is filed under the HT key, and otherwise under the plain basic key.
        return mutableListOf(
            Pair("rate_monthly_gross", contract.priceMonthly),
            Pair(if (contract.isHtNt == true) "price_basic_ht_gross" else "price_basic_gross", contract.priceBasic),
            Pair("price_basic_nt_gross", contract.priceBasicNt),
            Pair("contract_duration", contract.duration ?: "")
        ).also {
            // A difference of 2.0 with formatted text adds the row at the top. A difference of
            // -3.5, or one with no formatted text, adds none.
            if (contract.priceDifference?.takeIf { it >= .0 } != null && contract.priceDifferenceFormatted != null) {
                it.add(0, Pair("difference_amount", contract.priceDifferenceFormatted))
            }
        }
            .mapNotNull { (first, second) ->
                // The night price is hidden only for contracts explicitly without HT/NT rates
                if (contract.isHtNt == false && first == "price_basic_nt_gross" || second == null) return@mapNotNull null
                // Blank values drop the row, so a null duration, turned into "" above, shows no
                // duration row.
                val value = second.takeUnless(String::isBlank) ?: return@mapNotNull null
                // The key is translated through the filter store before it is used as the row
                // title.
                val firstTranslated = filterStore.lookupValue(first)
                // Only the difference row gets the status_the_good text color.
                when (first) {
                    "difference_amount" -> GoListItem(
                        title = firstTranslated,
                        text = value,
                        textColor = R.color.status_the_good
                    )
                    else -> GoListItem(
                        title = firstTranslated,
                        text = value
                    )
                }
            }
    }
}
