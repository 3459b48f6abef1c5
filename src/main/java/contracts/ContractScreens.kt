package contracts

import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

/*
 * The contract screens as the fragment factory and the click handlers name them, joined to the
 * fragments that hold their behaviour. The offers and the confirm screen share ContractOfferFragment
 * and its selected contract.
 */
typealias M2GoContractsEditFragment = app.contracts2.ContractDetailFragment3
typealias M2GoContractsOfferConfirmFragment = app.contracts2.ContractOfferFragment
typealias M2GoContractsOfferFinishFragment = app.contracts2.ContractListFragment

/** The contract list's filter screen; the builder fills it with the filter layout. */
class M2GoContractsListFilterFragment : M2GoBaseFragment() {
    override fun getNavigator(): Navigator = FragmentFactory(BaseFragment.activityHost!!, 5)
}
