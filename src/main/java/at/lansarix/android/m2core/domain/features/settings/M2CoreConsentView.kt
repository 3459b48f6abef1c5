/*
 * A FrameLayout that inflates the v_settings_privacy layout into itself on construction and
 * exposes four child views. Each view is resolved on first access through PrivacyViewLookup with
 * an index from 0 to 3 and cast to its expected type. A wrong type throws ClassCastException at
 * that first access.
 */
package at.lansarix.android.m2core.domain.features.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import at.lansarix.android.m2core.uicomponents.switch_.M2UISimpleSwitchView
import de.daldetra.android.meinsws.master.R
import app.settings.PrivacyViewLookup

open class M2CoreConsentView: FrameLayout
{
    constructor(context    : Context,
                attributeSet: AttributeSet?):
        this(context, attributeSet, 0, 0)

    constructor(context     : Context,
                attributeSet: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes : Int):
        super(context, attributeSet, defStyleAttr, defStyleRes)
    {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.v_settings_privacy, this, true)
    }

    val linkView: Lazy<TextView> = lazy { PrivacyViewLookup(this, 0)() as TextView }

    val descriptionView: Lazy<TextView> = lazy { PrivacyViewLookup(this, 1)() as TextView }

    val headerView: Lazy<TextView> = lazy { PrivacyViewLookup(this, 2)() as TextView }

    // The JVM getter is renamed so it does not clash with the explicit getSwitchView below, which
    // returns the same lazily resolved view.
    @get:JvmName("switchViewLazy")
    val switchView: M2UISimpleSwitchView by lazy { PrivacyViewLookup(this, 3)() as M2UISimpleSwitchView }

    fun getSwitchView(): M2UISimpleSwitchView = switchView
}
