package consent

import app.callbacks.Callback2
import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView

class ConsentSwitchListener(private val consentView: M2CoreConsentView, val index: Int): Callback2 {
	/**
	 * index is ignored; a null value throws at the !! and a non-Boolean throws at the cast.
	 */
	override fun invoke(value: Any?) {
		when(index){
			else -> consentView.switchView.isChecked=(value as Boolean?)!!
		}
	}
}
