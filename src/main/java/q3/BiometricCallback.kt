package q3

/**
 * Holder of the callback that a biometric unlock of the saved credentials reports to: it gets
 * true when the credentials still need the biometric prompt, false once they were saved without it.
 */
class BiometricCallback(var callback: ((Boolean) -> Unit)? = null)
