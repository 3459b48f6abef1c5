/*
 * Dials the number of the tapped phone entry through the activity host.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import app.prefs.PhoneDialer
import app.ui3.BaseFragment

class PhoneContact(
    val phones: List<PhoneContactItem>, icon: Int, title: Any?, desctiption: Any?
) : Contact(icon, title, desctiption) {

    /**
     * Returns true only after dialling; a missing host or an index outside phones gives false.
     */
    override fun onClick(fragment: BaseFragment, index: Int): Boolean {
        return BaseFragment.activityHost?.let { host ->
            phones.getOrNull(index)?.number?.let { номер ->
                PhoneDialer.dial(host, номер)
                return true
            }
        }?.let { true } ?: run { false }
    }
}
