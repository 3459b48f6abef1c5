/*
 * Shows a contract offer before the change is made. When the view is created, the fragment
 * subscribes to the contract named by the CONTRACT_NUMBER argument. It then stacks a customer
 * card, a contract card holding a flat list of price fields, and one nested card per price block.
 * Load events go to ContractOfferAction, which stores the loaded contract and fills
 * agreementChecks, and updateOptionBar reads those checks. The card contents read the companion's
 * currentOffer, which is shared by all instances and must already be set when the view is created
 * for the contract and block cards to have content. The back-press handler is installed in
 * onResume and removed in onPause, so it is active only while the fragment is resumed.
 */
package app.contracts2

import android.os.Bundle
import android.view.View

import app.invoice2.ActionRunner as CompletionAction

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList

import app.contracts.ContractRepository as DefaultAuthService

import app.consumption.ConsumptionComparator as BlockComparator

import app.cards.CardActionConfig as CardButton
import app.cards.Card as CardConfig
import app.cards.CardStackLayout as CardContentLayout
import app.cards.CardAction as CardItemInfo
import app.cards.CardContainerView as CardLayoutView

import app.cards.CardAction
import app.ui3.FragmentType
import app.ui3.BaseFragment as Globals

import de.daldetra.android.meinsws.master.R

import app.ui.ActivityHelper as BackPressHandler
import app.ui.ActionClickListener as ExpandClickListener

import app.clicks.ButtonClickListener as CardInfoAction

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.jvm.internal.x_2

import app.selection.GoListItem as SimpleListItem

import app.core.BaseApplication as App

import app.contract.Contract as ContractOffer

import app.prefs.UiUtils as UiHelper

class ContractOfferFragment : ContractCardFragment() {
    companion object {
        @JvmField
        var currentOffer: ContractOffer? = null

        /** The offer chosen for the change, under the name the confirm button reads it. */
        var selectedContract: ContractOffer?
            get() = currentOffer
            set(value) {
                currentOffer = value
            }
    }

    /**
     * Set by ContractOfferAction index 1 from each value the contract stream emits.
     */
    var loadedOffer: ContractOffer? = null

    /** The contract being changed, as loaded from the CONTRACT_NUMBER argument. */
    val contract: ContractOffer? get() = loadedOffer
    var contractCardView: View? = null

    /**
     * Each check returns a value, and only a result equal to true counts as passed. An empty list
     * makes updateOptionBar report true.
     */
    val agreementChecks = ArrayList<() -> Any?>()
    /**
     * The only key in excludedKeys.
     */
    val excludedFieldKeys: List<String> = listOf("valid_from")

    /**
     * Returns an empty list when the contract is null or the repository is not a
     * DefaultAuthService. Otherwise it returns up to six label and value items in a fixed order.
     * Each label comes from lookupValue for the item's key.
     */
    override fun buildContractInfo(contract: ContractOffer?): List<SimpleListItem> {
        val contractFields = contract?.let {
            val authService = (x_2.p() as ApplicationImpl).getContractRepository()

            if (authService is DefaultAuthService) {
                // isHtNt is nullable, and null counts as false here, which selects the
                // "price_basic_gross" key.
                val containsTaxKey = true == contract.isHtNt
                val basicPriceGrossKey = if (containsTaxKey) "price_basic_ht_gross" else "price_basic_gross"
                val contractDuration = Pair("contract_price.annual_amount", contract.priceYear)
                val monthlyPriceGross = Pair("rate_monthly_gross", contract.priceMonthly)
                val priceBasicGross = Pair(basicPriceGrossKey, contract.priceBasic)
                val priceBasicNTGross = Pair("price_basic_nt_gross", contract.priceBasicNt)
                // If no additionalData entry has this key, the value is empty and the start-date
                // item is dropped by the blank filter below.
                val contractChangeDate = contract.additionalData.firstOrNull { it.key == "contract_change_date" }?.value.orEmpty()
                val dateStart = Pair("date_start", contractChangeDate)
                val termsOfPayment = contract.duration.orEmpty()
                val termsOfPaymentPair = Pair("contract_duration", termsOfPayment)
                val feeInfos = listOf(contractDuration, monthlyPriceGross, priceBasicGross, priceBasicNTGross, dateStart, termsOfPaymentPair)
                val prices = feeInfos.mapNotNull {
                    val resKey = it.first
                    // The NT price is hidden only when isHtNt is exactly false. When isHtNt is
                    // null, the NT price is still shown if it has a non-blank value.
                    val hideNTPrice = false == contract.isHtNt && "price_basic_nt_gross" == resKey
                    val value = it.second
                    // For example, with isHtNt true and priceBasic "12", this yields an item
                    // labelled lookupValue("price_basic_ht_gross") with the value "12". A null or
                    // blank value yields no item.
                    if (hideNTPrice || value == null || value.isBlank()) null else SimpleListItem(authService.lookupValue(resKey), value)
                }

                return@let prices
            }

            return@let null
        }
        return contractFields ?: emptyList()
    }

    override val excludedKeys: List<String> get() = excludedFieldKeys

    override fun onPause() {
        super.onPause()
        // Clearing on pause stops a paused fragment from consuming back presses meant for the
        // screen that replaced it.
        Globals.activityHost?.backPressHandler = null
    }

    override fun onResume() {
        super.onResume()
        Globals.activityHost?.backPressHandler = BackPressHandler(this, 12)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Load the contract whose number is set in the fragment arguments.

        val contractNumber = arguments?.getString("CONTRACT_NUMBER")

        // Without the argument, no load starts, so no agreement card is built and agreementChecks
        // stays empty.
        if (contractNumber != null) {
            val showLoading = ContractOfferAction(this, 0)
            val observable = (x_2.p() as ApplicationImpl).getContractRepository().observeContract(contractNumber)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { showLoading(it) }
            val onLoaded = ContractOfferAction(this, 1)
            val onLoadFailed = ContractOfferAction(this, 2)
            val disposable = UiHelper.applySchedulers(observable)
                    .subscribe({ onLoaded(it) }, { onLoadFailed(it) }, CompletionAction(this, 7))

            // Adding the subscription to the fragment's disposables ties it to the fragment's
            // lifecycle instead of leaving it running.
            getDisposables().add(disposable)
        }

        // Customer card.

        val titleStr = UiHelper.resourceString(R.string.m2go_contracts_r006_3_customer_card_title)
        val cardAction = FragmentType.NOTHING
        val tooltip = UiHelper.resourceString(R.string._menu_tooltip)
        val customerBasicCard = (x_2.p() as ApplicationImpl).getContactFilterStore().customerDetails.value
        // Joins first name and surname with a space. The title becomes empty when no customer
        // details are loaded.
        val customerBasicCardTitle = UiHelper.toDisplayString(customerBasicCard?.customer?.let { "${it.firstName} ${it.surname}" } ?: "")
        val optionalView = CardContentLayout(requireContext())
        val customerList = M2SimpleList(optionalView.context)
        val customer = (x_2.p() as ApplicationImpl).getContactFilterStore().customerDetails.value?.customer
        // Without a customer, the list stays unpopulated but is still added to the card.
        if (customer != null) {
            val customerLongList = ArrayList<SimpleListItem>()

            if (!customer.customerNumber.isBlank()) {
                val customerNumber = SimpleListItem(R.string.m2go_contracts_r006_3_customer_number, customer.customerNumber)
                customerLongList.add(customerNumber)
            }

            // Comparing with true makes a null currentOffer count as false, so the meter-number
            // row is left out.
            val showMeterNumber = currentOffer?.let { !it.meterNumber.isNullOrBlank() } == true

            if (showMeterNumber) {
                val duration = SimpleListItem(R.string.m2go_contracts_r006_3_customer_meter_number, currentOffer?.meterNumber.orEmpty())
                customerLongList.add(duration)
            }

            val showCommodity = currentOffer?.let { !it.energyType?.longName.isNullOrBlank() } == true

            if (showCommodity) {
                val commodity = SimpleListItem(
                    R.string.m2go_contracts_r006_3_customer_energy_type,
                    currentOffer?.energyType?.longName.orEmpty()
                )
                customerLongList.add(commodity)
            }

            customerList.populate(
                    customerLongList,
                    false,
                    R.layout.v_m2simple_list_item_view_no_padding_value_primary,
                    false)
        }
        optionalView.addView(customerList)
        val itemInfo = CardItemInfo()
        val card1 = CardConfig(cardAction, cardAction, true, R.drawable.ic_user_enabled, 0, titleStr, null, 0,
                customerBasicCardTitle, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, itemInfo,
                null, false, null, 0, false, null, true, false, null, null, true, null, null, optionalView, null, true,
                false, false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
        card1.propagateFlow()

        view.findViewById<CardHolder>(R.id.contracts_list_card_holder)?.let { holder ->
            addCardToHolder(card1, holder)
        }

        // Contract card.

        val contract = currentOffer
        // The contract card is still added when no offer is set, with this fallback title, icon 0
        // and an empty subtitle.
        val titleStr2 = contract?.title ?: "Contract offer not found"
        val contractTooltip = UiHelper.resourceString(R.string._menu_tooltip)
        val iconResource = contract?.energyType?.icon ?: 0
        val tarifTxt: Any = contract?.energyType?.text ?: ""
        val second = UiHelper.toDisplayString(tarifTxt)

        val optionalView2 = CardContentLayout(requireContext())

        // The field list exists only for a non-null contract. Its fixed id lets bindFields find it
        // later inside contractCardView.
        contract?.also {
            val list = M2SimpleList(optionalView2.context)
            list.populate(
                    buildContractInfo(contract),
                    false,
                    R.layout.v_m2simple_list_item_view_no_padding_value_primary,
                    false)
            list.id = R.id.M2SimpleList
            optionalView2.addView(list)
        }

        val expandInfo = CardItemInfo(CardInfoAction(5))
        val buttons = listOf(CardButton(R.id.expand_button, R.string.m2go_contracts_r006_1_expand_button,
                ExpandClickListener(21, contract, this)))

        val mapped = CardConfig(cardAction, cardAction, true, iconResource, 0, titleStr2, null, 0, second, 1, 0, false,
                null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, expandInfo, null, false, null, 0, false, null,
                true, false, null, null, true, null, null, optionalView2, null, false, false, false, false, false,
                buttons, null, true, 0, 0, 0, false, null, false, contractTooltip, false)
        mapped.propagateFlow()

        val holder = view.findViewById<CardHolder>(R.id.contracts_list_card_holder)
        if (holder != null) {
            val cardData = holder.addCard(mapped)
            // Keeps the view returned by addCard so that bindFields can repopulate the contract
            // field list afterwards.
            contractCardView = cardData
        }

        // Add nested cards to hold the short info data separated into price blocks.

        if (holder != null && contract != null) {
            bindCard(contract, holder)
        }
    }

    private fun bindCard(contract: ContractOffer, holder: CardHolder) {
        // A null list of price blocks adds no nested cards.
        val priceBlocks = contract.priceAdditionalData ?: return
        // Blocks are numbered from 1 in sorted order, so blockNumber follows the BlockComparator
        // order, not the original order.
        priceBlocks.sortedWith(BlockComparator(19)).forEachIndexed { index, block ->
            val blockNumber = index + 1
            val unit = contract.energyType?.unit
            val shownFields = block.filter { field ->
                val keys = if (contract.isHtNt == true) priceKeys else basicPriceKeys
                keys.contains(field.key)
            }
            val items = shownFields.sortedWith(PositionComparator(contract, this)).map { field ->
                SimpleListItem(field.title, field.value)
            }
            // A block with no matching fields gets no card, but its number is still used up. If
            // the second of three blocks is empty, the cards are titled with 1 and 3.
            if (items.isNotEmpty()) {
                val title = String.format(UiHelper.resourceString(R.string.m2go_contracts_r005_subcard_title), blockNumber)
                val quantityFrom = block.firstOrNull { it.key == "quantity_from" }
                val subtitle = if (quantityFrom != null) {
                    val status = UiHelper.resourceString(R.string.m2go_contracts_r006_1_price_additional_status)
                    val unitText = unit ?: ""
                    val quantityTo = block.firstOrNull { it.key == "quantity_to" }
                    // Upper bound of the quantity range, if the block has one.
                    val range = if (quantityTo != null) " \u2013 " + quantityTo.value + " " + (unit ?: "") else ""
                    // For example, status "S", quantity_from "0", quantity_to "1000" and unit
                    // "kWh" give "S 0 kWh – 1000 kWh". Without quantity_to, the range part is
                    // empty.
                    status + " " + quantityFrom.value + " " + unitText + range
                } else {
                    null
                }
                val blockAction = FragmentType.NOTHING
                val blockTooltip = UiHelper.resourceString(R.string._menu_tooltip)
                val blockView = CardContentLayout(requireContext())
                val blockList = M2SimpleList(blockView.context)
                blockList.populate(
                        items,
                        false,
                        R.layout.v_m2simple_list_item_view_no_padding_value_primary,
                        false)
                blockView.addView(blockList)
                val subtitleText = if (subtitle != null) UiHelper.toDisplayString(subtitle) else null
                val blockInfo = CardItemInfo(CardInfoAction(5))
                val blockCard = CardConfig(blockAction, blockAction, true, 0, 0, title, null, 0, subtitleText, 1, 0,
                        false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, blockInfo, null, false, null, 0,
                        false, null, true, false, null, null, true, null, null, blockView, null, false, false, false,
                        false, false, null, null, true, 0, 0, 0, false, null, false, blockTooltip, false)
                blockCard.propagateFlow()
                addCardToHolder(blockCard, holder)
            }
        }
    }

    override fun bindFields(fields: List<SimpleListItem>, info: CardLayoutView?) {
        // Does nothing when the contract card was never added or was built without a contract,
        // because no list with this id exists then.
        contractCardView?.findViewById<M2SimpleList>(R.id.M2SimpleList)?.populate(
                fields,
                false,
                R.layout.v_m2simple_list_item_view_no_padding_value_primary,
                false)
    }

    fun updateOptionBar(): Boolean {
        // Enabled only when every agreement check passes.
        val status = agreementChecks.all { check -> check() == true }
        // Button 0 of the option bar follows the combined result, and nothing happens when there
        // is no option bar.
        optionBar?.setButtonEnabled(0, status)
        return status
    }
}
