package consent

import at.lansarix.android.m2core.domain.features.settings.M2CoreConsentView

class ConsentSwitchListener(private val consentView: M2CoreConsentView, val index: Int): (Boolean) -> Unit {
	/**
	 * index is ignored; the new switch state is kept on the switch view, where the confirm button
	 * reads it.
	 */
	override fun invoke(value: Boolean) {
		when(index){
			else -> consentView.switchView.setChecked(value)
		}
	}
}
