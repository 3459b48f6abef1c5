package at.lansarix.android.m2core.uicomponents.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.prefs.UiUtils
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import de.daldetra.android.meinsws.master.R

/**
 * This is a variation of a simple switch button view that displays a bit more information about the configuration
 * element itself, such as:
 * - A title
 * - An optional hint
 * - An optional button
 *
 * @constructor Creates a new instance
 */
public class M2UISwitchView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0)
{
  /**
   * The title of the switch
   */
  private var title: Any? = null

  /**
   * The optional hint to display
   */
  private var hint: Any? = null

  /**
   * The optional hint color to set
   */
  private var hintColor: Int = R.color.m2ui_switch_hint_color

  /**
   * The drawable to use for the button display logic
   */
  public var buttonIcon: Int = R.drawable.ic_arrow_right

  /**
   * Whether to show the bottom divider
   */
  public var showDivider = false

  /**
   * Optional callback for checked/unchecked event
   */
  private var onCheckedChange: ((Boolean) -> Any?)? = null

  /**
   * Action to execute on button click, if it is set
   */
  public var onButtonClick: (() -> Unit)? = null

  /**
   * Whether to show the button or not
   */
  public var showButton: Boolean = true


  /**
   * Initialize the view and be done with it.
   */
  init
  {
    LayoutInflater.from(context).inflate(R.layout.v_m2ui_switch_element, this, true)
  }

  /**
   * Sets the checked value to the provided.
   *
   * @param checked should the switch be `checked`
   */
  fun setChecked(checked: Boolean)
  {
    // The value is not stored in a field and refresh does not touch it. If a callback is attached,
    // it fires when the value actually changes.
    this.findViewById<SwitchCompat>(R.id.switch_button)?.isChecked = checked
  }

  /**
   * Set the new value for hint
   *
   * @param value The new value
   */
  public fun setHint(value: Any?)
  {
    this.hint = value
    this.refresh()
  }

  /**
   * Set the new value for hintColor
   *
   * @param value The new value
   */
  public fun setHintColor(value: Int)
  {
    this.hintColor = value
    this.refresh()
  }

  /**
   * Set the new value for onCheckedChange
   *
   * @param value The new value
   */
  public fun setOnCheckedChange(value: ((Boolean) -> Any?)?)
  {
    this.onCheckedChange = value
    this.refresh()
  }

  /**
   * Set the new value for title
   *
   * @param value The new value
   */
  public fun setTitle(value: Any?)
  {
    this.title = value
    this.refresh()
  }

  /**
   * Update the UI
   */
  public fun refresh()
  {
    // showDivider, buttonIcon, showButton and onButtonClick have no custom setters, so changes to
    // them only take effect once refresh() is called.
    this.findViewById<View>(R.id.bottom_divider)?.visibility = if (this.showDivider)
    {
      VISIBLE
    }
    else {
      GONE
    }
    this.findViewById<BodyTextView>(R.id.text)?.text = UiUtils.toDisplayString(this.title)
    this.findViewById<SubheadlineTextView>(R.id.hint)?.let()
    {
      // A null hint leaves the previously shown text unchanged instead of clearing it.
      this.hint?.let { hint -> it.text = UiUtils.toDisplayString(hint) }
      // hintColor is a color resource ID and is resolved here.
      it.setTextColor(ContextCompat.getColor(context, this.hintColor))
    }
    this.findViewById<ImageView>(R.id.button)?.let()
    {
      it.setImageResource(this.buttonIcon)
      it.visibility = if (this.showButton)
      {
        VISIBLE
      }
      else {
        GONE
      }
      // The vertical divider always follows the button's visibility.
      this.findViewById<View>(R.id.vertical_divider)?.visibility = it.visibility
    }
    // A null callback attaches nothing, so a listener installed by an earlier refresh stays on the
    // switch.
    this.onCheckedChange?.let()
    {
      this.findViewById<SwitchCompat>(R.id.switch_button)?.setOnCheckedChangeListener { _, isChecked -> it(isChecked) }
    }
    this.onButtonClick?.let()
    {
      action ->
      this.findViewById<ImageView>(R.id.button)?.setOnClickListener { action() }
    }
  }

  /**
   * Return the current status of this element. We are checking the Switch Button view to make sure
   * we are returning the same value that is there on the screen.
   *
   * @return `true` if the elemeny is enabled, `false` otherwise.
   */
  override fun isEnabled(): Boolean
  {
    // The switch holds the enabled state. Before the layout is inflated, or in a layout without a
    // switch, the view's own flag is used instead.
    return this.findViewById<SwitchCompat>(R.id.switch_button)?.isEnabled ?: super.isEnabled()
  }

  /**
   * A custom logic for behaviour when setting the enabled status
   *
   * @param value The value to set
   */
  override fun setEnabled(value: Boolean)
  {
    this.findViewById<SwitchCompat>(R.id.switch_button)?.isEnabled = value
    this.findViewById<BodyTextView>(R.id.text)?.isEnabled = value
    super.setEnabled(value)
  }
}
