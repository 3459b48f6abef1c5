package app.login

import app.list.M2GoBaseFragment
import kotlin.jvm.internal.Lambda

/**
 * Several captured actions share this class; [kind] selects which one runs. Kind 0 shows the error
 * of a failed PDF load on the owning screen, kind 3 the error of a failed new-password request.
 */
class CameraListener(val owner: Any, val kind: Int) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            else -> (owner as M2GoBaseFragment).showError(p1 as Throwable)
        }
    }
}
