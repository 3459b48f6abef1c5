/*
 * Routes a switch's checked state to one of eleven branches chosen by type. Some branches update
 * filter, mark-date or contract streams in repositories taken from the application singleton. One
 * updates a developer config and emits it, and the rest write PreferenceStore keys. Type 4 does
 * nothing, and the listener keeps no state of its own.
 */
package app.invoice2

import at.lansarix.android.app.ApplicationImpl
import app.core.BaseApplication
import android.widget.CompoundButton
import dev.playground.DevPlaygroundFragment
import app.prefs.PreferenceStore
import app.contract.ContractFilter

/**
 * A listener to handle the state of a [CompoundButton]
 */
class SwitchToggleListener(private val type: Int) : CompoundButton.OnCheckedChangeListener
{

    override fun onCheckedChanged(buttonView: CompoundButton,
                                  isChecked: Boolean)
    {
        when (type)
        {
            // Emits a copy of the current filter with only onlyOpened changed, so other criteria
            // survive; `!!` needs filterSubject to already hold a value.
            0    ->
            {
                (BaseApplication.instance as ApplicationImpl).getFilterRepository()
                                    .filterSubject
                                    .also { subject ->

                                        subject.onNext(subject.value!!.copy(onlyOpened = isChecked))
                                    }
            }

            1    ->
            {
                // The shared devConfig is changed before it is emitted, so subscribers receive the
                // updated flag.
                DevPlaygroundFragment.devConfig.enabled = isChecked

                DevPlaygroundFragment.viewCreatedSubject.onNext(DevPlaygroundFragment.devConfig)
            }

            // Same copy-and-emit step as type 0, changing only value in the mark-date state, and
            // equally needing a current value.
            2    ->
            {
                (BaseApplication.instance as ApplicationImpl).getInvoiceMarkDateRepository()
                                    .stateSubject
                                    .also { subject ->

                                        subject.onNext(subject.value!!.copy(value = isChecked))
                                    }
            }

            // Unlike types 0 and 2, a new ContractFilter is built from isChecked alone, so no
            // current value is read.
            3    ->
            {
                (BaseApplication.instance as ApplicationImpl).getContractRepository()
                                    .filterState
                                    .also { subject ->

                                        subject.onNext(ContractFilter(isChecked))
                                    }
            }

            // The toggle is ignored for this type.
            4    -> {}
            5    ->
            {
                PreferenceStore.putBoolean2("store_login_data_for_debug", isChecked)

                // Turning the option off also blanks both stored entries; turning it on writes
                // only the flag.
                if (!isChecked)
                {
                    PreferenceStore.putString2("stored_login_for_debug", "")

                    PreferenceStore.putString2("stored_password_for_debug", "")
                }
            }

            6    ->
            {
                // Checked stores 0 and unchecked stores 24 under the same key.
                if (isChecked)
                {
                    PreferenceStore.putLong2("m2go_reading_notifiaction_timeout", 0L)
                }
                else
                {
                    PreferenceStore.putLong2("m2go_reading_notifiaction_timeout", 24L)
                }
            }

            // Types 7 to 9 and all other types store isChecked directly under their own key.
            7    -> PreferenceStore.putBoolean2("M2GO_REMIND_NOTIFICATIONS_IN_SECONDS", isChecked)
            8    -> PreferenceStore.putBoolean2("postboxRehearse", isChecked)
            9    -> PreferenceStore.putBoolean2("M2GO_USE_DEBUG_SCAN_SETTINGS", isChecked)
            else -> PreferenceStore.putBoolean2("M2GO_SCAN_COUNTER_BORDER_ENABLED", isChecked)
        }
    }

}
