/*
 * Turns a press on one of the examples screen's buttons into either a dialog or a navigation step,
 * chosen only by the fixed index given at construction. Indices 0, 2, 9, 10, 12, 13, 14 and 15
 * open an example dialog through the activity's fragmentNavigator and leave the owner open
 * underneath. Every other index first calls UiUtils.dismissSafely on the owner and then asks the
 * activity to navigateTo a FragmentType entry. Both paths reach the activity only when the owner's
 * current activity is a MainActivityBase; otherwise the dialog is not shown, and in the navigation
 * cases only the dismissal happens.
 */
package ui.playground

import android.view.View
import app.core.MainActivityBase
import app.prefs.UiUtils
import app.ui3.FragmentType

/**
 * One instance is made per button: owner supplies both the activity to act on and the fragment to
 * dismiss, and index selects the branch taken in onClick.
 */
class ExampleClickListener(
    val owner: ExamplesFragment,
    val index: Int
) : View.OnClickListener {

    /**
     * The clicked view is ignored, so the same listener behaves identically wherever it is
     * attached. The index-to-target mapping is not in order: for example, index 1 goes to
     * FRAGMENT_HOGAN_EXAMPLE_12 and index 11 goes to FRAGMENT_HOGAN_EXAMPLE_3.
     */
    override fun onClick(v: View?) {
        when (index) {
            // Simple component examples open as dialogs; the others dismiss this screen and navigate
            0 -> owner.activity.let {
                // A null fragmentNavigator is also skipped through the safe call, so the press
                // then has no effect.
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        TextViewExampleFragment()
                    )
                }
            }
            // Navigation cases dismiss the owner before navigating; the dismissal runs even when
            // the activity check below fails, which leaves the screen closed with no new
            // destination.
            1 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_12)
                }
            }
            2 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        ButtonExampleFragment()
                    )
                }
            }
            // Indices 3 through 8 map in order to examples 13 through 18, so the target number is
            // the index plus 10; index 8 gives FRAGMENT_HOGAN_EXAMPLE_18.
            3 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_13)
                }
            }
            4 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_14)
                }
            }
            5 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_15)
                }
            }
            6 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_16)
                }
            }
            7 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_17)
                }
            }
            8 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_18)
                }
            }
            // Index 9 opens the inputs dialog, which is separate from the input fields dialog
            // opened by index 12.
            9 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        InputExampleFragment()
                    )
                }
            }
            10 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        CardExampleFragment()
                    )
                }
            }
            // Index 11 is the only navigation case below 16 that targets a low example number,
            // filling the gap at FRAGMENT_HOGAN_EXAMPLE_3 that the 16 to 24 range skips.
            11 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_3)
                }
            }
            12 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        InputFieldExampleFragment()
                    )
                }
            }
            13 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        HeroExampleFragment()
                    )
                }
            }
            14 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        SwitchExampleFragment()
                    )
                }
            }
            15 -> owner.activity.let {
                if (it is MainActivityBase) {
                    (it.fragmentNavigator)?.showDialog(
                        ListExampleFragment()
                    )
                }
            }
            // For 16 and 17 the target number is the index minus 15 (examples 1 and 2). For 18
            // through 24 it is the index minus 14 (examples 4 through 10). Example 3 is left to
            // index 11.
            16 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_1)
                }
            }
            17 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_2)
                }
            }
            18 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_4)
                }
            }
            19 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_5)
                }
            }
            20 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_6)
                }
            }
            21 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_7)
                }
            }
            22 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_8)
                }
            }
            23 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_9)
                }
            }
            24 -> {
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_10)
                }
            }
            else -> {
                // Every index not matched above lands here, including 25 from ExamplesFragment and
                // any negative or larger value, and each of them leads to
                // FRAGMENT_HOGAN_EXAMPLE_11.
                UiUtils.dismissSafely(owner)
                owner.activity.let {
                    if (it is MainActivityBase)
                        it.navigateTo(FragmentType.FRAGMENT_HOGAN_EXAMPLE_11)
                }
            }
        }
    }
}
