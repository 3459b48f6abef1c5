/*
 * Handles every loading step of ContractDetailFragment3 in one class, choosing the work by
 * loadState. It can be passed as an RxJava Consumer or as a Kotlin function. States 2, 3 and 4
 * serve the fragment's contract stream. State 3 then requests the offers for the received contract
 * and sends the resulting list to state 0 and any error to state 1. State 0 rebuilds the offer
 * cards and records each card view in the fragment's cardViews map.
 */
package app.contracts2

import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardStackLayout
import app.clicks.ButtonClickListener
import app.contract.Contract
import app.contracts3.ContractOffersMapper
import app.login.MultiClickListener
import app.meter4.MapFunction
import app.prefs.UiUtils
import app.ui.ActionClickListener
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2go.network.client.SIVClient
import de.daldetra.android.meinsws.master.R
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

class ContractLoadHandler2(
    val owner: ContractDetailFragment3,
    private val loadState: Int
) : ((Any?) -> Unit), Consumer<Any> {

    /**
     * Forwards to invoke, so both interfaces share the same dispatch.
     */
    override fun accept(obj: Any) = invoke(obj)

    override fun invoke (obj: Any?) {
        when (loadState) {
            // A null list, or a fragment without a view, leaves the existing cards untouched.
            0 -> (obj as List<*>?)?.also { list ->
                owner.view?.apply {
                    findViewById<CardHolder>(R.id.contract_offers_list_card_holder)?.apply {
                        // A new offer list replaces the cards of the previous one.
                        clearCards()
                        // Cleared together with the cards so that no id keeps pointing to a
                        // removed view.
                        owner.cardViews.clear()
                        // The index only numbers the titles: the first offer shows the title
                        // prefix followed by 1.
                        list.forEachIndexed { index, contractOffer: Any? ->
                            (contractOffer as Contract?)?.also {
                                // Named as Card declares them: the icon goes in position, the
                                // description in statusText, the content view in anchorView, the
                                // buttons in items and the tooltip in footerText.
                                Card (
                                    tagName = it.id,
                                    clickable = true,
                                    position = it.energyType?.icon ?: 0,
                                    title = UiUtils.toDisplayString(R.string.m2go_contracts_r006_2_contract_offer_title_prefix) + " " + (index + 1),
                                    animated = true,
                                    statusText = UiUtils.toDisplayString(it.title),
                                    anchorView = CardStackLayout(owner.requireContext()).apply { owner.fillCardItem(this, it) },
                                    footerText = UiUtils.toDisplayString(R.string._menu_tooltip),
                                    flowId = FragmentType.NOTHING,
                                    parentFlowId = FragmentType.NOTHING,
                                    collapsible = true,
                                    footer = CardAction(ButtonClickListener(5)),
                                    items = listOf(
                                        CardActionConfig(
                                            id = R.id.expand_button,
                                            text = R.string.m2go_contracts_r006_1_expand_button,
                                            onClickHandler = MultiClickListener (Ref.BooleanRef().apply { element = true }, 8, owner, it)
                                        ),
                                        CardActionConfig(
                                            id = R.id.detail_button,
                                            text = R.string.m2go_contracts_r006_2_choose_button,
                                            onClickHandler = ActionClickListener(22, it, owner)
                                        )
                                    )
                                ).run {
                                    // The flow is propagated before the card is added. The view
                                    // that addSimpleCard returns is stored under the offer id, and
                                    // offers with a null id get a card but no map entry.
                                    propagateFlow()
                                    addSimpleCard(this)
                                }.also { cardView -> it.id?.let { id -> owner.cardViews[id] = cardView } }
                            }
                        }
                    }
                }
            }
            // Receives errors from the offers request and dismisses progress before showing the
            // error.
            1 -> (obj as Throwable).run {
                owner.dismissAllProgress()
                owner.showError(this)
            }
            // Runs from doOnNext for each contract emission, including null ones, and shows the
            // loading progress again.
            2 -> (obj as Contract?).also {
                owner.showProgress(R.string.m2go_contracts_r004_loading_progress_title, R.string.m2go_contracts_r004_loading_progress_text)
            }
            // A null contract is ignored. Otherwise the contract is stored on the fragment and its
            // offers are requested.
            3 -> (obj as Contract?)?.also { c ->
                owner.contract = c
                owner.showProgress(R.string.m2go_contracts_r004_loading_progress_title, R.string.m2go_contracts_r004_loading_progress_text)
                owner.getDisposables().add(
                    (x_2.p() as ApplicationImpl).getContractRepository().run {
                        // A missing yearly consumption is sent as 0f, while a missing night
                        // consumption is sent as null.
                        SIVClient.getContractOffers(c.customerNumber, c.id, c.yearlyConsumption?.toFloat() ?: 0f, c.yearlyConsumptionNt?.toFloat())
                            .map(MapFunction<Any, List<Contract>>(0, ContractOffersMapper(this, c, 1)))
                            .toObservable()
                            ?: Observable.just(listOf())
                    }
                        .let(UiUtils::applySchedulers)
                        .subscribe(ContractLoadHandler2(owner, 0), ContractLoadHandler2(owner, 1), ContractAction(owner, 1))
                )
            }
            else -> (obj as Throwable)
                .run {
                    // Handles errors of the contract stream (state 4) and shows the error before
                    // dismissing the progress.
                    owner.showError(this)
                    owner.dismissAllProgress()
                }
        }
    }
}
