/*
 * Opens a feedback form for one of several email addresses when the contact is tapped. onClick
 * asks the application for a new contact-feedback fragment and fills it from the email item at the
 * tapped index, with "<br/>" removed from the address, form title and subject. It then puts that
 * fragment in place of the current one.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import at.lansarix.android.app.ApplicationImpl
import app.state.FeedbackFragment
import app.core.BaseApplication
import app.core.MainActivityBase
import app.ui3.BaseFragment
import app.ui3.FragmentType
import app.prefs.UiUtils

class EmailContacts(
    val emails: List<EmailContactItem>, icon: Int, title: Any?, desctiption: Any?
) : Contact(icon, title, desctiption) {

    override fun onClick(fragment: BaseFragment, index: Int): Boolean {
        val applicationImpl = BaseApplication.appHolder.sharedInstance as ApplicationImpl
        applicationImpl.createContextBinder(fragment.requireActivity() as MainActivityBase).createFragment(
            FragmentType.FRAGMENT_CONTACT_FEEDBACK, false
        )?.let { newFragment ->
            (newFragment as? FeedbackFragment)?.let { feedbackFragment ->
                emails.getOrNull(index)?.let { item ->
                    feedbackFragment.html = item.email.replace("<br/>", "")

                    item.emailFormTitle?.let { emailFormTitle ->
                        feedbackFragment.setFormTitle(
                            UiUtils.toDisplayString(emailFormTitle).replace("<br/>", "")
                        )
                    }

                    item.emailSubject?.let { emailSubject ->
                        feedbackFragment.subject = UiUtils.toDisplayString(emailSubject).replace("<br/>", "")
                    }

                    item.emailHint?.apply {
                        feedbackFragment.hint = item.emailHint
                    }
                }
            }

            // The new fragment is shown even when it is not a FeedbackFragment or the index is out
            // of range, and in that case it stays unfilled.
            BaseFragment.replaceFragment(fragment, newFragment, true)
        }

        // Returns true whether or not a fragment could be created.
        return true
    }
}
