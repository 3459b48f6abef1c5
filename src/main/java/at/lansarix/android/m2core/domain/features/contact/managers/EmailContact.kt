/*
 * Opens an in-app feedback form instead of an external mail client. onClick asks the application's
 * context binder for the contact-feedback fragment. When that fragment is a FeedbackFragment, it
 * fills in the address, form title and subject with every "<br/>" tag removed, and passes the hint
 * unchanged. Any non-null fragment is then shown in place of the current one.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import at.lansarix.android.app.ApplicationImpl

import app.core.BaseApplication
import app.core.MainActivityBase
import app.state.FeedbackFragment
import app.ui3.BaseFragment
import app.ui3.FragmentType
import app.prefs.UiUtils

class EmailContact(
	icon: Int, title: Any?, desctiption: Any?,
	val email: String, val emailFormTitle: Any? = null,
	val emailSubject: Any? = null, val emailHint: Any? = null
	) : Contact(
	icon, title, desctiption
	)
{

	override fun onClick(fragment: BaseFragment, index: Int): Boolean
	{
		val application = BaseApplication.instance as ApplicationImpl
		val container = fragment.requireActivity() as MainActivityBase

		val binder = application.createContextBinder(container)
		val f = binder.createFragment(FragmentType.FRAGMENT_CONTACT_FEEDBACK, false)
		if (f != null)
		{
			if (f is FeedbackFragment)
			{
				f.html = email.replace("<br/>", "")
				if (emailFormTitle != null)
				{
					val title = UiUtils.toDisplayString(emailFormTitle).replace("<br/>", "")
					f.setFormTitle(title)
				}
				if (emailSubject != null)
				{
					val subject = UiUtils.toDisplayString(emailSubject).replace("<br/>", "")
					f.subject = subject
				}
				if (emailHint != null)
				{
					f.hint = emailHint
				}
			}

			BaseFragment.replaceFragment(fragment, f, true)
		}
		// True is returned even when no fragment could be created.
		return true
	}
}
