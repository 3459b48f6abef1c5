package at.lansarix.android.m2core.uicomponents.switch_

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SwitchCompat
import app.prefs.UiUtils
import at.lansarix.android.m2core.uicomponents.textview.BodyTextView
import de.daldetra.android.meinsws.master.R

/**
 * Displays a text and an on/off switch toggle button element.
 *
 * @constructor Creates a new instance
 */
public open class M2UISimpleSwitchView @kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleFlags: Int = 0) : FrameLayout(context, attrs, defStyleFlags)
{
  /**
   * The title of the switch element
   */
  private var title: Any? = null

  /**
   * Optional callback for checked/unchecked event
   */
  private var onCheckedChange: ((Boolean) -> Unit)? = null

  /**
   * The initial checked/unchecked status of the switch
   */
  private var checked = false

  val isChecked: Boolean
    get() = checked

  /**
   * Initialize the view and be done with it.
   */
  init
  {
    // getLayoutResId is called during construction, before a subclass's own properties are
    // initialized, so an override must not depend on subclass state.
    LayoutInflater.from(context).inflate(this.getLayoutResId(), this, true)
  }

  /**
   * Gets the internal layout resource ID used by this class to work with.
   *
   * @return The layout resource identifier
   */
  @LayoutRes
  protected open fun getLayoutResId(): Int
  {
    return R.layout.v_m2ui_simple_switch_element
  }

  /**
   * Set the new value for onCheckedChange
   *
   * @param value The new value
   */
  public fun setOnCheckedChange(value: ((Boolean) -> Unit)?)
  {
    this.onCheckedChange = value
    this.refresh()
  }

  /**
   * Set the new value for checked
   *
   * @param value The new value
   */
  public fun setChecked(value: Boolean)
  {
    this.checked = value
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
   * Refresh the UI (e.g. after setting the new title or features)
   */
  public fun refresh()
  {
    this.findViewById<BodyTextView>(R.id.text)?.text = UiUtils.toDisplayString(this.title)
    this.findViewById<SwitchCompat>(R.id.switch_button)?.let()
    {
      // The callback is detached before the stored state is applied, so setting isChecked does not
      // fire onCheckedChange; it is reattached below.
      it.setOnCheckedChangeListener { _, isChecked -> this.checked = isChecked }
      it.isChecked = this.checked
      it.isEnabled = this.isEnabled
    }

    // With no callback, the state-storing listener from above stays in place.
    this.onCheckedChange?.let()
    {
      this.findViewById<SwitchCompat>(R.id.switch_button)?.setOnCheckedChangeListener { _, isChecked -> this.checked = isChecked; it(isChecked) }
    }
    this.findViewById<View>(R.id.holder)?.let()
    {
      // Tapping the row toggles the switch, which reaches onCheckedChange through the listener set
      // above.
      it.setOnClickListener { this.findViewById<SwitchCompat>(R.id.switch_button)?.toggle() }
      it.isEnabled = this.isEnabled
    }
  }

  /**
   * A custom logic for behaviour when setting the enabled status
   *
   * @param value The value to set
   */
  override fun setEnabled(value: Boolean)
  {
    // super runs first, so refresh copies the new enabled state to the switch and the row.
    super.setEnabled(value)
    this.refresh()
  }
}
