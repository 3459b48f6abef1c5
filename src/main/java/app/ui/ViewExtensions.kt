package app.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.prefs.setEasterEggClick as easterEggClickOfPrefs
import app.prefs.setLinkifiedText as linkifiedTextOfPrefs
import app.prefs.setUriClickListener as uriClickListenerOfPrefs

// The view helpers of app/prefs/UiUtils.kt in the form and package their callers use.

fun setUriClickListener(view: View, uri: String, callingFragment: Fragment) = view.uriClickListenerOfPrefs(uri, callingFragment)

/** The text's links go to onLinkClick. */
fun TextView.setLinkifiedText(onLinkClick: (String) -> Unit) = linkifiedTextOfPrefs(text, onLinkClick, null)

fun TextView.setEasterEggClick(onEasterEgg: (View) -> Unit) = easterEggClickOfPrefs(onEasterEgg)
