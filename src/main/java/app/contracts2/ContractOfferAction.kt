/*
 * Handles one of several callbacks for the contract offer screen, chosen by caseIndex each time it
 * is invoked with a single value. Index 0 shows a loading progress dialog. Index 1 builds the
 * agreement-switch card and the customer hint card for the loaded contract. Index 3 handles the
 * result of submitting the change. Index 2 and any other index only dismiss the progress dialog.
 * ContractOfferFragment creates the instances for indexes 0, 1 and 2 as callbacks of its contract
 * stream, so for each emission index 0 runs before index 1.
 */
package app.contracts2

import androidx.appcompat.widget.SwitchCompat

import app.analytics.AnalyticsEvent

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.card.CardHolder
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView

import app.list.FragmentId as Screen

import callbacks.SwitchChangeListener

import app.cards.Card as CardConfig
import app.cards.CardStackLayout as CardContentLayout
import app.cards.CardAction as CardItemInfo

import app.cards.CardAction
import app.ui3.FragmentType

import de.daldetra.android.meinsws.master.R

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.x_2

import app.core.BaseApplication as App

import app.contract.Contract as ContractOffer

import app.auth.GeneralState as ChangeResult

import app.login.ViewActionHandler as AgreementCallback

import app.prefs.UiUtils as UiHelper

class ContractOfferAction(val fragment: ContractOfferFragment, val caseIndex: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            0 -> {
                fragment.showProgress(R.string.m2go_contracts_r004_loading_progress_title, R.string.m2go_contracts_r004_loading_progress_text)
            }
            1 -> {
                // A value of any type other than ContractOffer or null throws ClassCastException
                // here. The agreements below are read from the shared companion currentOffer, not
                // from the value just stored.
                fragment.loadedOffer = p1 as ContractOffer?
                val agreements = ContractOfferFragment.currentOffer?.agreements ?: emptyList()
                val agreementHandler = SwitchLambda(fragment, 0)
                val titleStr = UiHelper.resourceString(R.string.m2go_contracts_r006_3_agreements_card_title)
                val cardAction = FragmentType.NOTHING
                val tooltip = UiHelper.resourceString(R.string._menu_tooltip)
                val itemInfo = CardItemInfo()
                val optionalView = CardContentLayout(fragment.requireContext())
                val checks = fragment.agreementChecks
                // Clearing first means a repeated emission leaves exactly one check per agreement
                // in the current list, rather than stacking old ones that updateOptionBar would
                // also evaluate.
                checks.clear()

                for (agreement in agreements) {
                    val newSwitch = M2UISwitchView(fragment.requireContext())
                    checks.add(AgreementCallback(3, agreement, newSwitch))
                    newSwitch.setTitle(agreement.description)
                    newSwitch.onButtonClick = { AgreementCallback(4, fragment, agreement).invoke() }
                    newSwitch.refresh()
                    val switchButton = newSwitch.findViewById<SwitchCompat>(R.id.switch_button)
                    val isChecked = switchButton?.isChecked ?: false
                    // The handler runs once with the switch's current state before the listener is
                    // attached, so the starting state is applied without waiting for a toggle. If
                    // no SwitchCompat with that id is found, the state counts as unchecked.
                    agreementHandler.invoke(isChecked, agreement, newSwitch)
                    newSwitch.setOnCheckedChange(SwitchChangeListener(agreementHandler, 14, agreement, newSwitch))
                    optionalView.addView(newSwitch)
                }

                val card1 = CardConfig(cardAction, cardAction, true, R.drawable.ic_approval_enabled, 0, titleStr, null, 0,
                        null, 1, 0, false, null, null, 0, false, true, 0, 0, 0, 0, 0, null, null, itemInfo, null, false,
                        null, 0, false, null, true, false, null, null, true, null, null, optionalView, null, true, false,
                        false, false, false, null, null, true, 0, 0, 0, false, null, false, tooltip, false)
                card1.propagateFlow()

                val holder = fragment.view?.findViewById<CardHolder>(R.id.contracts_list_card_holder)
                val t2 = UiHelper.resourceString(R.string.m2go_contracts_r006_3_customer_card_hint_title)
                val hintAction = FragmentType.NOTHING
                val hintTooltip = UiHelper.resourceString(R.string._menu_tooltip)
                val hintText = UiHelper.resourceString(R.string.m2go_contracts_r006_3_customer_card_hint_text)
                val card2 = CardConfig(hintAction, hintAction, true, R.drawable.ic_info_24, 0, t2, null, 0, null, 1, 0,
                        false, hintText, null, 0, false, false, 0, 0, 0, 0, 0, null, null, null, null, false, null, 0,
                        false, null, true, false, null, null, true, null, null, null, null, true, false, false, false,
                        false, null, null, true, 0, R.color.card_title_primary, 0, false, null, false, hintTooltip, false)
                card2.propagateFlow()

                // With no holder in the view, neither card is added, but the progress dialog is
                // still dismissed below.
                if (holder != null) {
                    // The agreements card is added only when at least one agreement exists, while
                    // the hint card is always added.
                    if (agreements.isNotEmpty()) {
                        fragment.addCardToHolder(card1, holder)
                    }
                    holder.addCard(card2)
                }
                fragment.dismissFirstProgress()
            }
            2 -> {
                fragment.dismissFirstProgress()
            }
            3 -> {
                // The cast accepts null. A null result falls through to the generic error branch.
                val result = p1 as ChangeResult?
                fragment.dismissFirstProgress()

                if (result != null && result.successful) {
                    // The success event is logged before the customer details are refreshed and
                    // the screen moves on to the finish fragment.
                    AnalyticsEvent("m2go_contracts_change_finished").log()
                    val customerDetails = (x_2.p() as ApplicationImpl).getContactFilterStore().customerDetails
                    val value = customerDetails.value
                    // Re-emitting the current value pushes it to every subscriber again, so views
                    // that depend on the customer details refresh. Nothing is emitted while the
                    // value is null.
                    if (value != null) {
                        customerDetails.onNext(value)
                    }
                    fragment.navigate(Screen.FRAGMENT_M2GO_CONTRACTS_OFFER_FINISH)
                } else if (result?.error != null) {
                    fragment.showError(null, result.error)
                } else {
                    fragment.showError(null)
                }
            }
            else -> {
                fragment.dismissFirstProgress()
            }
        }
    }
}
