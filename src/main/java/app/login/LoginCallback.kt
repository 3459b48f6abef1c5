package app.login

import app.auth.GeneralState
import app.list.M2GoBaseFragment
import app.ui3.BaseFragment
import kotlin.jvm.internal.Lambda

/**
 * Several captured actions share this class; [kind] selects which one runs. Kind 0 takes the
 * result of confirming the terms on the terms screen: the progress closes, a confirmation completes
 * the login on the home screen (as LoginFragment.onLoginCompleted does) and a refusal shows the
 * server's error. Kind 1 takes the result
 * of reloading the connected customers: a failure shows the server's error.
 */
class LoginCallback(val owner: Any, val kind: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            1 -> {
                val state = result as GeneralState
                if (!state.successful) {
                    (owner as M2GoBaseFragment).showError(null, state.error)
                }
            }
            else -> {
                val fragment = owner as M2GoBaseFragment
                fragment.dismissAllProgress()
                val state = result as GeneralState
                if (state.successful) {
                    BaseFragment.activityHost?.let { it.navigateTo(it.mainScreenId, clearStack = true) }
                } else {
                    fragment.showError(null, state.error)
                }
            }
        }
    }
}
