/*
 * A stepper control that shows a Double either as read-only text or in an editable input, with
 * minus and plus controls wired through touch listeners. increment and decrement move by whole
 * steps and snap fractional values to whole numbers. They stop at minValue, maxValue or a failing
 * valueValidator, then call the reached listener and dispose any held disposable. setValue is the
 * only place that stores the value, formats it into the views and publishes it to
 * valueChangedListener.
 */
package app.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.core.ServiceLocator
import app.downpayment2.SumFieldMode
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.daldetra.android.meinsws.master.R
import io.reactivex.disposables.Disposable
import kotlin.math.floor

class NumberStepperView(context: Context) : FrameLayout(context) {
    val valueView: TextView?
    val editText: TextInputEditText?
    val inputLayout: TextInputLayout?
    var value: Double = 0.0
        private set
    var minValue = 0.0
    var maxValue = 100000.0
    val step = 1
    var editable = false
    /**
     * Receives the new value and the current valid flag after each setValue.
     */
    var valueChangedListener: ((value: Double, valid: Boolean) -> Unit)? = null
    var valueFormatter: ((value: Double?) -> String?)? = null
    var minReachedListener: (() -> Unit)? = null
    var maxReachedListener: (() -> Unit)? = null
    val textWatcher = PriceTextWatcher(this)
    var disposable : Disposable? = null
    val longPressDelay = 750L
    val repeatInterval = 100L;
    /**
     * While false, increment and decrement return without doing anything; setValid also restyles
     * the input.
     */
    @JvmField
    var valid = true;

    /**
     * Only increment and decrement consult this; setValue and isInRange do not.
     */
    var valueValidator: ((value: Double?) -> Boolean)? = null;

    /** The sum this field shows; a new field shows the total. */
    var mode: SumFieldMode = SumFieldMode.entries[defaultMode]

    /** A compact field shows its value in the smaller text; updateLayout applies it. */
    var compact = false

    fun updateLayout() {
        valueView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (compact) 16f else 20f)
    }

    fun increment() {
        if (!valid) return;
        // Example: 3.0 steps to 4.0 here, while 3.4 snaps to 4.0 in the else branch, not to 5.4.
        if (floor(value) == value) {
            val nval = value + step;
            // The bound and valueValidator are checked here and in the snapping branch below.
            if (nval <= maxValue && (valueValidator == null || valueValidator!!(nval))) {
                setValue(nval, false);
            } else {
                maxReachedListener?.invoke()
                disposable?.dispose()
                disposable = null
            }
        } else {
            val nval = floor(value) + step;
            if (nval <= maxValue && (valueValidator == null || valueValidator!!(nval))) {
                setValue(nval, false);
            } else {
                maxReachedListener?.invoke()
                disposable?.dispose()
                disposable = null
            }
        }
    }

    /**
     * Clamps an out-of-range value to the nearer bound through setValue, calls the matching
     * reached listener and returns false; for example, 120000 with the default bounds sets 100000.
     */
    fun isInRange(newValue: Double): Boolean {
        if (newValue > maxValue) {
            setValue(maxValue, false)
            maxReachedListener?.invoke()
            return false
        }
        if (newValue < minValue) {
            setValue(minValue, false)
            minReachedListener?.invoke()
            return false
        }
        return true
    }

    fun decrement() {
        if (!valid) return;
        // Whole values step down by one, while a fractional value such as 3.4 is floored to 3.0
        // without a bound or validator check.
        if (floor(value) == value) {
            val nval = value - step;
            if (nval >= minValue && (valueValidator == null || valueValidator!!(nval))) {
                setValue(nval, false);
            } else {
                minReachedListener?.invoke()
                disposable?.dispose()
                disposable = null
            }
        } else {
            setValue(floor(value), false);
        }
    }

    fun updateVisibility() {
        valueView?.visibility = if (editable) View.GONE else View.VISIBLE;
        inputLayout?.visibility = if (editable) View.VISIBLE else View.GONE;

        // Each call made while editable adds textWatcher once more and replaces the focus
        // listener.
        if (editable) {
            editText?.let {
                it.addTextChangedListener(textWatcher)
                it.onFocusChangeListener = PriceFocusChangeListener(this, it)
            }
        }
    }

    fun setButtonsVisible(buttonsVisible: Boolean) {
        this.findViewById<View>(R.id.minus).visibility =  if (buttonsVisible) View.VISIBLE else View.GONE
        this.findViewById<View>(R.id.plus).visibility =  if (buttonsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Updates only the flag and the input styling; the current value is neither revalidated nor
     * republished.
     */
    fun setValid(valid: Boolean) {
        this.valid = valid;
        inputLayout?.let { layout ->
            layout.editText?.setBackgroundResource(if(valid) R.drawable.text_input_highlight else R.drawable.text_input_error);
            layout.setHintTextColor(ColorStateList.valueOf(ContextCompat.getColor(layout.context, if(valid) R.color.text_input_highlight else R.color.text_input_error)))
        }
    }

    fun setValue(newValue: Double, fromEditText: Boolean) {
        value = newValue;
        // With no formatter, or one that returns null, the plain Double string such as 4.0 is
        // shown.
        val stringValue = valueFormatter?.invoke(newValue) ?: value.toString();
        valueView?.text = stringValue;

        // Values that come from the edit field are not written back, since setText would overwrite
        // the typed text and fire textWatcher again.
        if (!fromEditText) {
            editText?.setText(stringValue)
        }

        valueChangedListener?.invoke(value, valid);
    }

    /**
     * Disposes the held disposable so nothing it controls keeps running after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        disposable?.dispose()
        disposable = null
        disposable = null
        super.onDetachedFromWindow()
    }

    companion object {
        const val defaultMode: Int = 0
    }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater;
        // attachToRoot is true, so rootView is this frame itself.
        val rootView = layoutInflater.inflate(R.layout.v_m2ui_sum_view, this, true);
        valueView = rootView.findViewById(R.id.sum);
        editText = rootView.findViewById(R.id.editable_sum);
        inputLayout = rootView.findViewById(R.id.editable_sum_layout)

        // editable still holds its initial false here, so setting it later takes effect only
        // through another updateVisibility call.
        if (editable) {
            editText?.addTextChangedListener(textWatcher)
        }

        updateVisibility();

        val services = ServiceLocator.container;
        services.loadConfig();
        rootView.findViewById<View>(R.id.minus).setOnTouchListener(HeroElementTouchListener(this, 0));
        services.loadConfig();
        rootView.findViewById<View>(R.id.plus).setOnTouchListener(HeroElementTouchListener(this, 1));
    }
}
