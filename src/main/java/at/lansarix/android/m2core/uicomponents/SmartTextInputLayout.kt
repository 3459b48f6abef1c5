/*
 * TextInputLayout whose setError skips an unchanged message and turns the error area off when the
 * error is cleared. While errors stay enabled, it also queues another layout pass 160 ms later.
 */
package at.lansarix.android.m2core.uicomponents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.R
import com.google.android.material.textfield.TextInputLayout

/**
 * Custom [TextInputLayout] extension that provides further functionality.
 */
class SmartTextInputLayout(context: Context, attrs: AttributeSet?) : TextInputLayout(context, attrs, 0) {
    companion object {
        const val DEFAULT_FLAGS = 0
    }

    private val startIconLazy: Lazy<View?> = lazy { findViewById<View>(R.id.text_input_start_icon) }
    private val endIconLazy: Lazy<View?> = lazy { findViewById<View>(R.id.text_input_end_icon) }

    override fun setError(errorText: CharSequence?) {
        // Only text that differs from the current error reaches the base class.
        if (error != errorText)
            super.setError(errorText)
        if (errorText == null)
            isErrorEnabled = false
        if (isErrorEnabled)
            try {
                // Any failure while posting the delayed layout is ignored.
                postDelayed({ requestLayout() }, 160L)
            } catch (thr: Throwable) {

            }
    }
}
