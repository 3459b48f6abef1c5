package contracts

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.invoice2.SwitchToggleListener
import app.jaltanex.FilterErrorLogger
import app.jaltanex.FilterSwitchHandler
import app.meter3.ConsumerAdapter
import de.daldetra.android.meinsws.master.R
import app.cards.CardContainerView
import app.contract.Contract
import app.contracts2.ContractCardFragment
import app.list.M2GoBaseFragment
import app.prefs.UiUtils
import app.selection.GoListItem
import at.lansarix.android.app.ApplicationImpl
import kotlin.jvm.internal.x_2
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

/*
 * The contract screens as the fragment factory and the click handlers name them, joined to the
 * fragments that hold their behaviour.
 */
typealias M2GoContractsOfferConfirmFragment = app.contracts2.ContractOfferFragment
typealias M2GoContractsOfferFinishFragment = app.contracts2.ContractListFragment

/**
 * The contract list's filter screen; the builder fills it with the filter layout, whose switch
 * shows the repository's filter and sets "only ongoing contracts".
 */
class M2GoContractsListFilterFragment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 5)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val compat = view.findViewById<SwitchCompat?>(R.id.onlyOpenSwitch)
        getDisposables().add(UiUtils.applySchedulers((x_2.p() as ApplicationImpl).getContractRepository().filterState)
            .subscribe(ConsumerAdapter(8, FilterSwitchHandler(compat, 1)), ConsumerAdapter(9, FilterErrorLogger.filterErrorHandler)))
        compat?.setOnCheckedChangeListener(SwitchToggleListener(3))
    }
}

/**
 * The contract data edit screen: it loads the contract named by the CONTRACT_NUMBER argument and
 * keeps it as currentContract, which its continue button (ClickHandler2 mode 13) hands on to the
 * offers screen when a change is allowed.
 */
class M2GoContractsEditFragment : ContractCardFragment() {
    var currentContract: Contract? = null

    // The builder's contract list layout shows the screen; no field rows are bound here.
    override fun bindFields(fields: List<GoListItem>, container: CardContainerView?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedArguments?.getString("CONTRACT_NUMBER")?.let { contractNumber ->
            val contracts = (x_2.p() as ApplicationImpl).getContractRepository().observeContract(contractNumber)
            getDisposables().add(UiUtils.applySchedulers(contracts).subscribe({ currentContract = it }, { showError(it) }))
        }
    }
}
