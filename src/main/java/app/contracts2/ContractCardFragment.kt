/*
 * Builds the card that shows one contract and the dialog for entering its yearly consumption, with
 * subclasses supplying only bindFields. buildContractCard first has fillCardItem put a hero view
 * and an M2SimpleList into a CardStackLayout, then sets the subheadline and wraps everything in a
 * Card. The list rows come from bindListItems, which by default uses buildContractInfo.
 * getVisibleFields adds the contract's additional data to that list, and toggleExpand switches the
 * fields passed to bindFields between the two. showContractDialog keeps the one open dialog in the
 * dialog field, closing the previous one before it shows a new one.
 */
package app.contracts2

import app.dialog.AlertDialogFragment
import android.view.View
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.button.TextButton
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.hero.M2UIHeroView
import at.lansarix.android.m2core.uicomponents.list.M2SimpleList
import at.lansarix.android.m2core.uicomponents.textview.HeadlineSuperTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import app.list.FilterStore
import app.list.M2GoBaseFragment
import app.cards.Card
import app.cards.CardAction
import app.cards.CardActionConfig
import app.cards.CardContainerView
import app.cards.CardStackLayout
import app.clicks.ButtonClickListener
import app.contract.AdditionalData
import app.contract.Contract
import core.AppEntry
import de.daldetra.android.meinsws.master.R
import dialogs.ContractDialogCallback
import dialogs.ContractDialogContent
import fragments.FragmentFactory
import app.ui.ActionClickListener
import app.ui.ActivityHelper
import ui.form.VoiceNumberFieldSpec
import app.selection.GoListItem
import kotlin.jvm.internal.x_2
import app.ui3.BaseFragment.Companion as ActivityTracker
import app.ui3.FragmentType as EffectType
import app.ui3.Navigator
import app.prefs.UiUtils
import app.widget.HeroElementColoredTextItem

abstract class ContractCardFragment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator {
        // One FragmentFactory is stored in the companion and shared by every instance. It is
        // built from the main activity tracked at that moment and rebuilt when that activity
        // changes. The !! throws when no main activity is tracked.
        val ctx = ActivityTracker.mainActivity!!
        if (sharedHelper == null || sharedHelper!!.context !== ctx) {
            sharedHelper = FragmentFactory(ctx, 5)
        }
        return sharedHelper!!
    }

    /**
     * Holds the dialog last shown by showContractDialog, so that the next call can dismiss it
     * first.
     */
    var dialog: AlertDialogFragment? = null
    val defaultExpanded: Boolean = true
    var autoExpand: Boolean = true

    /** Cards are added in their simple form when set; false by default. */
    open val compactMode: Boolean = false

    /**
     * Keys that are not shown in the additional-fields list; empty by default.
     */
    open val excludedKeys: List<String?> = emptyList()

    /** Keys of the HT/NT basic price rows, gross and net. */
    val priceKeys: List<String> = listOf<kotlin.String>("price_basic_ht_gross", "price_basic_nt_gross", "price_basic_ht_net", "price_basic_nt_net")

    /** Keys of the basic price row, gross and net. */
    val basicPriceKeys: List<String> = listOf<kotlin.String>("price_basic_gross", "price_basic_net")

    /**
     * Chooses between the simple and the full card form, e.g. compactMode true calls
     * addSimpleCard, and addCard is then skipped.
     */
    fun addCardToHolder(card: Card, holder: CardHolder) {
        if (compactMode) {
            holder.addSimpleCard(card)
            return
        }
        holder.addCard(card)
    }

    /**
     * Builds the card for the contract. The menu action for setting the annual price
     * is only added when [withHeader] is set, the contract has an annual price and
     * it can be changed.
     */
    open fun buildContractCard(contract: Contract, extraActions: List<CardActionConfig>?, withHeader: Boolean): Card {
        // The price menu action needs all three conditions, e.g. withHeader true with priceYear
        // "1200" and canChange null gives false, because null == true is false.
        val showPriceHeader = withHeader && contract.priceYear != null && contract.canChange == true
        val title = contract.title
        val effect = EffectType.NOTHING
        val expandTitle = UiUtils.toDisplayString(R.string._menu_tooltip)
        val cardItem = CardStackLayout(requireContext())
        // Must run before the hero_text and sub_headline_text lookups below, because those search
        // the views that fillCardItem adds to cardItem.
        fillCardItem(cardItem, contract)

        // set up the icon and footline
        val icon = contract.energyType?.icon ?: 0
        // When energyType is null, icon falls back to 0 and the footline is built from an empty
        // string.
        val footLineText = UiUtils.toDisplayString(contract.energyType?.text ?: "")

        // click action of the card
        val cardAction = CardAction(ButtonClickListener(5))

        // add all actions to fill the card menu
        val actions = extraActions ?: emptyList()

        // Yields null rather than an empty list when the price header is off, so the Card gets no
        // menu actions.
        val menuActions = if (showPriceHeader) {
            AppEntry.locator
            (x_2.p() as ApplicationImpl).getContractRepository().run {
                listOf<CardActionConfig>(
                    CardActionConfig(0, R.string.m2go_contracts_r004_menu_set_annual_price, ActionClickListener(18, this@ContractCardFragment, contract))
                )
            }
        } else {
            null
        }

        // With no annual price, the big hero text is hidden and the subheadline switches to the
        // empty-price wording; otherwise only the subheadline text is set.
        if (contract.priceYear == null) {
            val heroElement = cardItem.findViewById<HeadlineSuperTextView?>(R.id.hero_text)
            if (heroElement != null) {
                heroElement.setVisibility(View.GONE)
            }

            val subhero = cardItem.findViewById<SubheadlineTextView>(R.id.sub_headline_text)
            subhero.setText(UiUtils.toDisplayString(R.string.m2go_contracts_r004_1_estimated_annual_price_empty))
        } else {
            val subhero = cardItem.findViewById<SubheadlineTextView>(R.id.sub_headline_text)
            subhero.setText(UiUtils.toDisplayString(R.string.m2go_contracts_r004_1_estimated_annual_price))
        }

        val card = Card(
            effect, effect, true, icon, 0, title, null, 0, footLineText, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0,
            0, null, null, cardAction, null, false, null, 0, false, null, true, false, null, null, true, null, null, cardItem,
            null, false, false, false, false, true, actions, menuActions, true, 0, 0, 0, false, null, false, expandTitle, false
        )
        // The card is returned only after this call, so callers always receive it after
        // propagateFlow has run.
        card.propagateFlow()
        return card
    }

    open fun fillCardItem(cardItem: CardStackLayout, contract: Contract) {
        // hero part: annual price and info hint
        val heroView = M2UIHeroView(cardItem.context)
        // priceYear may be null here; buildContractCard then hides the hero text through its
        // hero_text lookup.
        heroView.title = contract.priceYear
        heroView.subtitle = R.string.m2go_contracts_r004_1_estimated_annual_price

        // The info footer is only set up when canChange is exactly true.
        if (contract.canChange == true) {
            AppEntry.locator
            (x_2.p() as ApplicationImpl).getContractRepository().run {
                // The footer is replaced in two steps. The first swaps in the info icon and keeps
                // the current colored text, the second keeps that icon and sets the info text, and
                // each step is rendered.
                heroView.footer = HeroElementColoredTextItem(R.drawable.ic_info_24, heroView.footer.coloredText)
                heroView.renderItems()
                heroView.footer = HeroElementColoredTextItem(heroView.footer.coloredIcon, R.string.m2go_contracts_r004_1_info_text)
                heroView.renderItems()
            }
        }

        // and push it to the cardItem
        cardItem.addView(heroView)

        // list part
        val list = M2SimpleList(cardItem.context)
        bindListItems(list, contract)
        // The id is assigned after populate, so lookups by R.id.M2SimpleList find this list.
        list.id = R.id.M2SimpleList

        cardItem.addView(list)
    }

    open fun buildContractInfo(contract: Contract?): List<GoListItem> {
        // A null contract, or a repository that is not a FilterStore, gives an empty list and so
        // no rows at all.
        contract ?: return emptyList()
        AppEntry.locator
        val lookup = (x_2.p() as ApplicationImpl).getContractRepository() as? FilterStore ?: return emptyList()
        val fields = mutableListOf<GoListItem>()
        // A row is added only for a non-blank value, e.g. meterNumber "  " or null adds nothing,
        // and its title is the lookup label for the key.
        fun add(key: String, value: String?) {
            val v = value?.takeIf { it.isNotBlank() } ?: return
            fields.add(GoListItem(title = lookup.lookupValue(key), text = v))
        }

        add("contract_number_complete", contract.contractNumber)
        add("meter_number", contract.meterNumber)
        return fields
    }

    /**
     * Returns the known fields followed by the additional data that survives three steps: keys in
     * excludedKeys are dropped, the "location" entry takes contract.location as its value, and
     * entries whose title equals a known field's title are removed.
     */
    fun getVisibleFields(contract: Contract): List<GoListItem> {
        val knownFields = buildContractInfo(contract)
        val additionalFields = contract.additionalData
            .filter { it.key !in excludedKeys }
            .map {
                AppEntry.locator
                // Only the "location" key passes this check, so every other entry is kept
                // unchanged.
                if ((x_2.p() as ApplicationImpl).getContractRepository().run { it.key in setOf("location") }) {
                    (x_2.p() as ApplicationImpl).getContractRepository().run {
                        it.withValue(when (it.key) {
                            "location" -> contract.location
                            else -> ""
                        })
                    }
                } else {
                    it
                }
            }
            .map { GoListItem(title = it.title, text = it.value) }
            .filter { fieldInfo ->
                // removes all the fields that are already covered
                buildContractInfo(contract).none { i -> i.title == fieldInfo.title }
            }

        // Order is known fields first, then the remaining additional entries in their original
        // order.
        return knownFields + additionalFields
    }

    open fun bindListItems(m2SimpleList: M2SimpleList, contract: Contract) {
        val fields = buildContractInfo(contract)
        m2SimpleList.populate(fields, false, R.layout.v_m2simple_list_item_view_no_padding_value_primary, false)
    }

    /**
     * Called when the contract changed; does nothing by default.
     */
    open fun onContractChanged(contract: Contract) {
    }

    /**
     * Receives the rows that toggleExpand picks and is expected to show them in container, which
     * may be null.
     */
    abstract fun bindFields(fields: List<GoListItem>, container: CardContainerView?)

    /**
     * expandedNow true binds the short buildContractInfo list and labels the button "expand";
     * false binds the full getVisibleFields list and labels it "collapse".
     */
    fun toggleExpand(
        contract: Contract,
        buttonView: View,
        expandedNow: Boolean,
        container: CardContainerView?,
    ) {
        bindFields(
            if (expandedNow) buildContractInfo(contract) else getVisibleFields(contract),
            container
        )

        // If buttonView has no expand_button, the fields are still rebound and only the label
        // stays as it was.
        val button = buttonView.findViewById<TextButton?>(R.id.expand_button)
        button?.setText(
            UiUtils.toDisplayString(
                if (expandedNow) {
                    R.string.m2go_contracts_r006_1_expand_button
                } else {
                    R.string.m2go_contracts_r006_1_collapse_button
                }
            )
        )
    }

    /**
     * A null contract still opens the dialog, with empty prefilled values, the non-HT title, an
     * empty unit and isHtNt false.
     */
    fun showContractDialog(contract: Contract?, onSave: ((Any?) -> Unit)?, nativeCallback: ContractDialogCallback?): AlertDialogFragment? {
        val content = ContractDialogContent(
            inputValuePrimary = VoiceNumberFieldSpec(R.id.m2go_contracts_r004_2_input_primary).apply {
                maxLength = MAX_LENGTH
                maxLengthErrorRes = R.string.m2go_contracts_r004_2_input_short
                mandatoryErrorRes = R.string.m2go_input_mandatory
            },
            inputValueSecondary = VoiceNumberFieldSpec(R.id.m2go_contracts_r004_2_input_secondary).apply {
                maxLength = MAX_LENGTH
                maxLengthErrorRes = R.string.m2go_contracts_r004_2_input_short
                mandatoryErrorRes = R.string.m2go_input_mandatory
            },
            dialogTitle = when (contract?.isHtNt) {
                true -> R.string.m2go_contracts_r004_2_dialog_input_title_ht
                else -> R.string.m2go_contracts_r004_2_dialog_input_title
            },
            primaryFieldValue = contract?.yearlyConsumption ?: "",
            secondaryFieldValue = if (true == contract?.isHtNt && contract?.yearlyConsumptionNt != null) {
                contract.yearlyConsumptionNt ?: ""
            } else "",
            inputUnit = contract?.energyType?.unit ?: "",
            isHtNt = contract?.isHtNt == true,
            callback = nativeCallback
        )
        // Closing the previous dialog first keeps at most one contract dialog open from this
        // fragment.
        dialog?.dismiss()
        activity
        val helper = ActivityHelper(22, false)
        helper.dialog = AlertDialogFragment()
        helper.setTitle(R.string.m2go_contracts_r004_2_dialog_title)
        (helper.dialog as AlertDialogFragment).cancelable = true
        helper.setDescription(R.string.m2go_contracts_r004_2_dialog_text)
        (helper.dialog as AlertDialogFragment).customContentProvider = content
        // The confirm button does not dismiss the dialog on its own, so ClickHandler receives the
        // field content, the contract and onSave and decides what happens next.
        helper.addButton(
            flags = 1,
            textResId = R.string.m2go_contracts_r004_2_dialog_right_button,
            clickListener = ClickHandler(content, contract, this, onSave, 0),
            dismiss = false
        )
        // The cancel button dismisses the dialog.
        helper.addButton(
            flags = 0,
            textResId = R.string.m2go_contracts_r004_2_dialog_left_button,
            clickListener = ButtonClickListener(5),
            dismiss = true)
        val newDialog = helper.dialog as AlertDialogFragment?
        dialog = newDialog
        if (newDialog != null) {
            val supportFragmentManager = requireActivity().supportFragmentManager
            // The dialog is shown with the activity's class name as its fragment tag.
            newDialog.show(supportFragmentManager, requireActivity().javaClass.name)
        }
        return dialog
    }

    companion object {
        /**
         * Kept in the companion, so one instance serves every ContractCardFragment instance in the
         * process.
         */
        var sharedHelper: FragmentFactory? = null

        internal const val MAX_LENGTH = 1

    }
}
