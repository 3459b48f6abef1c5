/*
 * Builds a horizontal bar of equally weighted buttons with thin dividers between them, inside a
 * LinearLayout inflated from a layout resource. addButton puts a divider and a button at the front
 * or the back, so buttons stay at even child positions and dividers at odd ones. getButton and
 * setButtonEnabled depend on that layout and map a logical button index to child index * 2. The
 * companion helpers are static entry points that always add enabled buttons.
 */
package at.lansarix.android.m2core.domain.components

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import core.App
import app.prefs.UiUtils

import de.daldetra.android.meinsws.master.R

class OptionBar : FrameLayout
{
	// Null when the view was built with the context-only constructor, which inflates nothing; in
	// that case addButton adds nothing and getButton returns null.
	var container: LinearLayout? = null

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
	{
		inflate(context, R.layout.navigation_optionbar, this)
		container = findViewById<LinearLayout>(R.id.optionBarContainer)
	}

	constructor(context: Context) : super(context)

	fun addButton(clickListener: View.OnClickListener, title: Any, enabled: Boolean, primary: Boolean, end: Boolean)
	{
		val colorStatesRes = if (primary) R.color.optionbutton_text_primary_color_states else R.color.optionbutton_text_secondary_color_states
		var textColors: ColorStateList? = null
		// A missing color state list is swallowed, and the button keeps the text color from its
		// layout.
		try
		{
			textColors = ContextCompat.getColorStateList(context, colorStatesRes)
		}
		catch (ignored: Resources.NotFoundException)
		{
		}
		// An index of -1 appends and 0 prepends. When prepending, the divider goes in first and
		// the button is then put in front of it, so the order becomes button, divider, older
		// buttons.
		container?.let { container ->

			val index = if (end) -1 else 0

			// Add a divider if this is not the first button
			if (container.getChildAt(0) != null)
			{
				val divider: View = View(context)
				val dim: Float = resources.getDimension(R.dimen.optionbar_divider_vertical)
				val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(dim.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
				divider.layoutParams = lp
				divider.setBackgroundColor(ContextCompat.getColor(App.ServiceLocator.appContext(), R.color.optionbar_divider_vertical))
				container.addView(divider, index)
			}

			// Create and add the button
			val layoutInflater: LayoutInflater = LayoutInflater.from(context)
			val newButton: Button = layoutInflater.inflate(R.layout.buttons_bar_button, container, false) as Button
			UiUtils.setDebouncedClickListener(clickListener, newButton)
			if (textColors != null) newButton.setTextColor(textColors)

			newButton.text = UiUtils.toDisplayString(title)
			val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
			newButton.layoutParams = lp
			container.addView(newButton, index)

			// Turns the new button's position into a logical index. Appending to a bar with 3
			// children (button, divider, button) gives 5 children, and 5 / 2 = 2 is the new
			// button. A prepended button is always 0.
			setButtonEnabled(if (end) container.childCount / 2 else 0, enabled)
		}
	}

	companion object
	{
		@JvmStatic
		fun addSecondaryButton(bar: OptionBar, title: Int, clickListener: View.OnClickListener, at_end: Boolean = true)
		{
			bar.addButton(clickListener, title, true, false, at_end)
		}

		@JvmStatic
		fun addPrimaryButton(bar: OptionBar, title: Any, clickListener: View.OnClickListener)
		{
			bar.addButton(clickListener, title, true, true, true)
		}
	}

	fun getButton(index: Int): Button?
	{
		// Any child that is not a Button yields null, including the null returned past the last
		// child.
		return container?.getChildAt(index * 2).let { buttonView ->
			if (buttonView is Button) return buttonView
			null
		}
	}

	fun setButtonEnabled(index: Int, enabled: Boolean)
	{
		val button: Button? = getButton(index)
		if ((button != null) && (enabled != button.isEnabled))
		{
			button.isEnabled = enabled
		}
	}
}
