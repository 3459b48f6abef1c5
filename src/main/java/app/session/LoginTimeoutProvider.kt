/*
 * No-argument function whose kind selects the result. Kind 0 builds a new PreconditionProvider(1)
 * on every call. Any other kind reads login_timeout_sec from Firebase Remote Config as a Long. The
 * two companion instances cover one kind each.
 */
package app.session

import app.faq.PreconditionProvider
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlin.jvm.internal.Lambda

class LoginTimeoutProvider(arity: Int,
                           private val kind: Int) : Lambda<Any>(arity), () -> Any {

    override fun invoke(): Any {
        when(kind) {
            0 -> return PreconditionProvider(1)
            else -> return com.google.firebase.ktx.Firebase.remoteConfig
                    .getLong("login_timeout_sec")
        }
    }

    companion object {
        @JvmField
        val sessionFactory = LoginTimeoutProvider(0, 0)
        @JvmField
        val loginTimeoutSec = LoginTimeoutProvider(0,1)
    }
}
