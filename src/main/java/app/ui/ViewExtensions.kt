package app.ui

import android.text.SpannableString
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.setEasterEggClick as easterEggClickOfPrefs
import app.prefs.setLinkifiedText as linkifiedTextOfPrefs
import app.prefs.setUriClickListener as uriClickListenerOfPrefs

// The view helpers of app/prefs/UiUtils.kt in the form and package their callers use.

fun setUriClickListener(view: View, uri: String, callingFragment: Fragment) = view.uriClickListenerOfPrefs(uri, callingFragment)

/** The whole text becomes one link; a tap on it goes to onLinkClick (and not to the URL opener). */
fun TextView.setLinkifiedText(onLinkClick: (String) -> Unit) =
    linkifiedTextOfPrefs(SpannableString(text.toString()).apply { setSpan(URLSpan(toString()), 0, length, 0) }, null) { onLinkClick(it); true }

fun TextView.setEasterEggClick(onEasterEgg: (View) -> Unit) = easterEggClickOfPrefs(onEasterEgg)
