/*
 * Opens the contact's URL when it is tapped, and the contact is flagged as online-only. The opener
 * gets the bad-URL message and errorDialog = true.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import de.daldetra.android.meinsws.master.R
import app.core.BaseApplication
import app.prefs.UrlOpener
import app.ui3.BaseFragment
import kotlin.jvm.internal.x_2

class WebContact(val url: String, icon: Int, title: Any?, desctiption: Any?) : Contact(
    icon, title, desctiption, onlineOnly = true
) {

    override fun onClick(fragment: BaseFragment, index: Int): Boolean {
        UrlOpener(
            x_2.v(url),
            BaseFragment.activityHost!!,
            BaseApplication.appHolder.getString(R.string.web_content_bad_url),
            null,
        ).startLoading(errorDialog = true)

        return true
    }
}
