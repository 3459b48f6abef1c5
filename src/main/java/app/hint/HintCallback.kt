/*
 * Delayed action posted by the hint view's listeners; either kind starts the fade-in, which does
 * nothing once the hint is dismissed.
 */
package app.hint

class HintCallback(
    private val owner: HintView,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                HintView.startFadeIn(owner)
            }
            else -> {
                HintView.startFadeIn(owner)
            }
        }
    }
}
