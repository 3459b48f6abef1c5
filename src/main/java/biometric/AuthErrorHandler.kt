package biometric

// Modes passed to AuthErrorHandler by the strong and the weak biometric prompt
const val MODE_STRONG_BIOMETRIC = 0
const val MODE_WEAK_BIOMETRIC = 1

class AuthErrorHandler(
    private val callback: ((Int, String) -> Unit)?,
    private val mode: Int
) : (Int, String) -> Unit {
    override fun invoke(code: Int, error: String) {
        when (mode) {
            MODE_STRONG_BIOMETRIC -> callback?.invoke(code, error)
            MODE_WEAK_BIOMETRIC -> callback?.invoke(code, error)
            else -> callback!!.invoke(code, error)
        }
    }

}
