/*
 * One mapper class behind three shared instances chosen by variant: DEFAULT_SALUTATION_INDEX picks
 * the salutation to preselect, IDENTITY returns its input cast to GeneralState, and
 * REFRESH_CUSTOMERS turns a GeneralState into a Single that reloads the customers on success.
 */
package app.userdata

import app.core.BaseApplication

import app.auth.GeneralState
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.network.entities.responses.SalutationEntry
import io.reactivex.Single
import kotlin.jvm.internal.Lambda

class SalutationMapper(arity: Int, private val variant: Int) : Lambda<Any>(arity), (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (variant) {
            0 -> {
                //Preselect the default salutation, the first one if none is marked as default
                val index = (value as List<*>).indexOfFirst { (it as SalutationEntry).isDefault == true }
                // For entries marked [false, true, true] the index is 1; with none marked default,
                // or an empty list, it is 0.
                if (index != -1) index else 0
            }
            1 -> value as GeneralState
            else -> {
                val state = value as GeneralState
                if (!state.successful) {
                    // The failed state is wrapped unchanged, so both branches return a Single.
                    Single.just(state)
                } else {
                    //Reload the customers after a successful change
                    (BaseApplication.instance as ApplicationImpl).getCustomerSessionManager().reload().map { IDENTITY(it) }
                }
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_SALUTATION_INDEX = SalutationMapper(1, 0)

        @JvmField
        val IDENTITY = SalutationMapper(1, 1)

        @JvmField
        val REFRESH_CUSTOMERS = SalutationMapper(1, 2)
    }
}
