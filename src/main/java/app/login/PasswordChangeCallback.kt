package app.login

import app.auth.GeneralState
import kotlin.jvm.internal.Lambda

/**
 * Receives the result of the new-password request of an [EmailFragment] (kind 0). A state that
 * carries an error shows it on the screen; a successful change runs [onChanged] for the screen.
 */
class PasswordChangeCallback(
    val kind: Int,
    val fragment: EmailFragment,
    val onChanged: (EmailFragment) -> Unit,
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val state = p1 as GeneralState?
        fragment.dismissAllProgress()
        when {
            state?.error != null -> fragment.showError(null, state.error)
            state?.successful == true -> onChanged(fragment)
            else -> fragment.showGenericError()
        }
    }
}

/** What follows a changed password: the password screens close (as MultiTaskLambda case 2). */
class PasswordChangedAction : (EmailFragment) -> Unit {
    override fun invoke(fragment: EmailFragment) {
        MultiTaskLambda(fragment, 2).invoke()
    }

    companion object {
        @JvmField
        val INSTANCE = PasswordChangedAction()
    }
}
