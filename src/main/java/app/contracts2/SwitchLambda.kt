/*
 * Bundles several three-argument callbacks, picked by kind, that cast their untyped arguments and
 * target as each case needs. Kind 0 reacts to an agreement switch being toggled, kind 2 applies a
 * text size span to a SpannableStringBuilder, and kind 1 and every other kind build an
 * OwnerCallback from an owner or from a callback source.
 */
package app.contracts2

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import at.lansarix.android.m2core.uicomponents.switch_.M2UISwitchView
import app.callback.CallbackOwner
import app.callback.OwnerCallback
import app.example.ui.requireNull
import app.contract.ContractAgreement
import app.source.CallbackSource
import de.daldetra.android.meinsws.master.R

class SwitchLambda(private val target: Any?, private val kind: Int) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as Boolean
                p2 as ContractAgreement
                p3 as M2UISwitchView
                // Only mandatory agreements change the hint: switched on shows the good-state
                // hint, switched off the error text in the bad-status colour. The option bar is
                // refreshed in every case.
                if (p2.isMandatory) {
                    if (p1 && p2.isMandatory) {
                        p3.setHint(p2.goodStateHint)
                        p3.setHintColor(R.color.m2ui_switch_hint_color)
                    }
                    else {
                        p3.setHint(p2.errorText)
                        p3.setHintColor(R.color.status_the_bad)
                    }
                }

                (target as ContractOfferFragment).updateOptionBar()
                return Unit
            }
            1 -> {
                requireNull(p1)

                return OwnerCallback(0, p3, target as CallbackOwner)
            }
            2 -> {
                // Size p3 covers characters from p1 up to but not including p2; setSpan returns
                // Unit, which is passed back.
                return (target as SpannableStringBuilder).setSpan(AbsoluteSizeSpan((p3 as Number).toInt()), (p1 as Number).toInt(), (p2 as Number).toInt(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            else -> {
                requireNull(p1)

                return OwnerCallback(target as CallbackSource, p2)
            }
        }
    }
}
