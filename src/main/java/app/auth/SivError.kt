package app.auth

/**
 * Any field may be null; the text form then shows null.
 */
data class SivError (
    val errorCode: String?,
    val errorKey: String?,
    val errorMessage: String?
)
{
    // Keeps the "SIVError" spelling in the text form.
    override fun toString(): String
    {
        return "SIVError(errorCode=$errorCode, errorKey=$errorKey, errorMessage=$errorMessage)"
    }
}
