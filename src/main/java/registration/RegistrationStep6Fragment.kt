package registration

import app.ui3.BaseFragment
import app.ui3.Navigator
import fragments.FragmentFactory

class RegistrationStep6Fragment : RegistrationBaseFragment() {
    /**
     * Same shared FragmentFactory as the base class, created when absent or built for another activity.
     */
    override fun getNavigator(): Navigator {
        val activity = BaseFragment.activityHost!!
        RegistrationBaseFragment.sharedPresenter = RegistrationBaseFragment.sharedPresenter?.takeIf { it.context === activity } ?: FragmentFactory(activity, 12)

        return RegistrationBaseFragment.sharedPresenter!!
    }
}
