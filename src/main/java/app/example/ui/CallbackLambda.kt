/*
 * Callback whose index picks its case: 0 casts the value to Number and returns true, any other
 * index casts it to Throwable and returns Unit; a value of another type throws ClassCastException.
 */
package app.example.ui

class CallbackLambda(private val index: Int) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        return when (index) {
            0 -> {
                (value as Number).toDouble()
                true
            }
            else -> {
                (value as Throwable)
                Unit
            }
        }
    }

    companion object {
        val TRUE_RETURNING: CallbackLambda = CallbackLambda(0)
        val UNIT_RETURNING: CallbackLambda = CallbackLambda(1)
    }
}
