/*
 * Base contact entry that holds display data and an optional action; subclasses override onClick
 * to open their own channel.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import functions.VoidAction
import app.ui3.BaseFragment

open class Contact(val icon: Int, val title: Any?, val desctiption: Any?, val customAction: VoidAction<Unit>? = null, val onlineOnly: Boolean = false)
{

	/**
	 * Returns true only when a customAction exists and has run.
	 */
	open fun onClick(fragment: BaseFragment, index: Int): Boolean
	{
		customAction?.let {
			it()
			return true
		}
		return false
	}
}
