/*
 * Finishes a save flow once its stream completes: it clears the progress display and, only while
 * the shared error flag is still false, shows a success toast and runs the success callbacks. The
 * flag is a Ref.BooleanRef that the stream's handlers set before this action runs, so both must
 * hold the same instance. The fragment's type picks the path: user data fragments reload the
 * customer and run a list of callbacks, while other fragments run one optional callback.
 */
package app.downpayment2

import app.analytics.AnalyticsEvent
import app.list.M2GoBaseFragment
import app.prefs.toDisplayString
import app.userdata.UserDataNameFragment
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import io.reactivex.functions.Action
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.x_2

/**
 * afterUpdateCallbacks is stored as Any? and holds either a list of functions or one nullable
 * function, depending on the constructor used. run() casts it back by the fragment's type, so the
 * two must match.
 */
class CompletionAction private constructor(
    private val pThis : M2GoBaseFragment,
    private val hasErrorsFlag : Ref.BooleanRef,
    private val callback: (() -> Unit)?,
    private val afterUpdateCallbacks : Any?,
) : Action
{
    constructor(pThis : AbstractDownPaymentFragment, hasErrorsFlag : Ref.BooleanRef, callback: (() -> Unit)?, afterUpdateCallbacks : (() -> Unit)?) : this(pThis as M2GoBaseFragment, hasErrorsFlag, callback, afterUpdateCallbacks as Any?)

    // The callback list comes before the single callback here, the reverse of the other
    // constructor's order.
    constructor(pThis : UserDataNameFragment, hasErrorsFlag : Ref.BooleanRef, afterUpdateCallbacks : ArrayList<() -> Unit>, callback: (() -> Unit)?) : this(pThis as M2GoBaseFragment, hasErrorsFlag, callback, afterUpdateCallbacks as Any?)

    /*
     * Implemented abstract methods
     */

    override fun run()
    {
        if (this.pThis is UserDataNameFragment)
        {
            this.pThis.dismissFirstProgress()

            // The customer is reloaded before the error check, so it happens even when the save
            // failed.
            this.pThis.customer = this.pThis.loadCustomer()

            this.pThis.isFormValid()

            if (!this.hasErrorsFlag.element)
            {
                AnalyticsEvent("user_data_basic_info_change").log()

                // The cast is unchecked, so a value that is not a list fails here with
                // ClassCastException.
                @Suppress("UNCHECKED_CAST")
                (this.afterUpdateCallbacks as List<() -> Unit>).forEach {
                    it.invoke()
                }
                this.callback?.invoke()

                (x_2.p() as ApplicationImpl).getDialogs().showToast(toDisplayString(R.string.m2go_user_data_r004_7_success))
            }
        }
        else
        {
            /*
             * Dismiss the progress overlay & footer
             */
            with(this.pThis)
            {
                this.dismissAllProgress()
            }

            // In this branch the toast comes before the callbacks, the reverse of the user data
            // branch.
            if (this.hasErrorsFlag.element.not())
            {
                /*
                 * Show success toast
                 */
                (x_2.p() as ApplicationImpl).getDialogs().showToast(toDisplayString(R.string.m2go_down_payments_r007_success))

                this.callback?.invoke()

                /*
                 * Call the further success callback
                 */
                @Suppress("UNCHECKED_CAST")
                (this.afterUpdateCallbacks as (() -> Unit)?)?.invoke()
            }
        }
    }
}
