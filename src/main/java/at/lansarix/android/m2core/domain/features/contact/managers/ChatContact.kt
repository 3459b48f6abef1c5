/*
 * Opens a WhatsApp chat for a contact entry. A non-blank number goes into a web send link opened
 * with ACTION_VIEW. A blank one only launches a plain-text share aimed at the WhatsApp package.
 * Both paths report the click as handled.
 */
package at.lansarix.android.m2core.domain.features.contact.managers

import android.content.Context
import android.content.Intent
import android.net.Uri

import app.ui3.BaseFragment

class ChatContact(icon: Int, title: Any?, desctiption: Any?, val phoneNumber: String) : Contact(icon, title, desctiption)
{
	override fun onClick(fragment: BaseFragment, index: Int): Boolean
	{
		val activity: Context = fragment.requireActivity()
		if (phoneNumber.isNotBlank())
		{
			val url = "https://api.whatsapp.com/send?phone=" + phoneNumber
			val intent = Intent(Intent.ACTION_VIEW)
			intent.data = Uri.parse(url)
			activity.startActivity(intent)
		}
		else
		{
			val intent = Intent()
			intent.action = Intent.ACTION_SEND
			intent.type = "text/plain"
			intent.setPackage("com.whatsapp")
			activity.startActivity(intent)
		}
		return true
	}
}
