package app.forms

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.prefs.toDisplayString
import app.ui3.ClickListenerHolder
import app.ui3.ContentLayout
import app.ui3.ScreenBuilder
import at.lansarix.android.m2core.uicomponents.spinner.M2UISpinner
import de.daldetra.android.meinsws.master.R

/**
 * Builds a form screen: the rows of [ScreenBuilder], a spinner row whose items may be given before
 * or after its view exists, and actions that run once the form's views are there.
 */
open class FormScreenBuilder(context: Context) : ScreenBuilder(context) {
    private var spinner: M2UISpinner? = null
    private var spinnerItems: List<String>? = null

    /**
     * Adds a spinner row: [layout] is an M2UISpinner or holds one with id spinner, [label] is shown
     * above it and [placeholder] while nothing is selected.
     */
    fun addSpinner(@LayoutRes layout: Int, @StringRes label: Any?, placeholder: Any?, enabled: Boolean) {
        val row = ContentLayout(layout, header = label?.toDisplayString(), onViewCreated = { view: View ->
            val found = view as? M2UISpinner ?: view.findViewById(R.id.spinner)
            found?.placeholder = placeholder?.toDisplayString()
            found?.isEnabled = enabled
            spinnerItems?.let { found?.setItems(it) }
            spinner = found
        })
        fragment.items.add(ClickListenerHolder(row))
    }

    /** The spinner's items, as texts. */
    fun setSpinnerItems(items: List<*>) {
        val texts = items.map { it.toDisplayString() }
        spinnerItems = texts
        spinner?.setItems(texts)
    }

    /** Runs [action] each time the form starts, when its views are created and bound. */
    fun addOnCreatedAction(action: () -> Unit) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                action()
            }
        })
    }
}
