package framework

/**
 * A screen that restores its state when the fragment factory hands it out again.
 */
interface ScreenFragment {
    fun onRestore()
}
