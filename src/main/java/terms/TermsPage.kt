package terms

import app.about2.AboutHtmlBuilder
import app.core.MainActivityBase
import fragments.FragmentFactory
import app.list.FragmentId
import app.prefs.UiUtils
import app.ui3.BaseFragment
import de.daldetra.android.meinsws.master.R

class TermsPage: AboutHtmlBuilder() {
	companion object {
		@JvmField
		var termsUrl: String? = null

		/** The fragment factory shared by every terms page, built on first use. */
		var fragmentFactory: FragmentFactory? = null

		init {
			// The resolved string is not stored; the call runs once when the class is loaded
			UiUtils.toDisplayString(R.string.url_about_tos)
		}
	}

	override fun createPageFragment(context: MainActivityBase): BaseFragment {
		// Creates a fragment factory for the context passed now
		val factory = FragmentFactory(context, 11)
		// Throws NullPointerException if the factory yields no fragment for this id.
		val fragment = factory.createFragment(FragmentId.FRAGMENT_ABOUT_TOS_DYNAMIC, false)!!
		return fragment
	}
}
