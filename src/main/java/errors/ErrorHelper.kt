package errors

/**
 * Errors helper to create errors
 */
object ErrorHelper {

	/**
	 * Throws an exception if this should never be used
	 */
	fun shouldNotBeCalled(message: String = "should not be called"): Nothing = error(message)
}
