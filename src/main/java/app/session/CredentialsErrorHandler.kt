/*
 * Error callback that takes a code and a text. Kind 0 logs a failed stored-credentials check and
 * expires the login only if the owner's session has already expired. Any other kind expires the
 * login at once.
 */
package app.session

import app.log.Logger2
import kotlin.jvm.internal.Lambda

class CredentialsErrorHandler(
        private val owner: SessionController,
        private val kind: Int)
    : Lambda<Unit>(2), (Int, String) -> Unit {

    override fun invoke(errorCode: Int, errorText: String) {
        when(kind) {
            0 -> {
                val tag = owner.javaClass.simpleName
                Logger2.error(null,
                        "Error ocured during checking stored credentials - bio auth\n"
                        + errorCode + " - " + errorText,
                        tag, null)

                // With kind 0, a session that has not yet expired is left alone, so a failed
                // biometric check does not log the user out by itself.
                if (owner.isSessionExpired()) {
                    owner.handleLoginExpired()
                }
            }
            else -> {
                owner.handleLoginExpired()
            }
        }
    }
}
