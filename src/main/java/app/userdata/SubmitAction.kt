/*
 * Runs on the navigator's current screen only if that screen is a CustomerDataFragment2. Kinds 0
 * to 2 resubmit the form; any other kind opens the birthdate picker when that field exists.
 */
package app.userdata

import navigation.Navigator

class SubmitAction(val owner: Navigator, val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0, 1, 2 -> (owner.currentScreen() as? CustomerDataFragment2)?.submitByType()
            else -> (owner.currentScreen() as? CustomerDataFragment2)?.let { f ->
                f.getBirthdateField()?.let { f.showBirthdatePicker(it) }
            }
        }
    }
}
