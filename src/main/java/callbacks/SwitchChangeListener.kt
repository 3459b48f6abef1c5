package callbacks

/**
 * Passes a switch's new state on to a handler of three values, together with the two values the
 * switch stands for (e.g. an agreement and its switch view). kind names the call site.
 */
class SwitchChangeListener(
    private val handler: (Boolean, Any?, Any?) -> Any?,
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        handler(checked, first, second)
    }
}
