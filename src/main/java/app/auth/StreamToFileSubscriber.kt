package app.auth

import android.content.Context
import app.core.MainActivityBase
import app.customer.CustomerSessionManager
import app.log.SessionLogger
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.io.FileNotFoundException
import java.io.InputStream

private const val TAG = "SIVUserManager"

/**
 * Copies the given stream into an app private file named after the user id and
 * reports whether the copy succeeded.
 */
class StreamToFileSubscriber (
    private val activity: MainActivityBase,
    private val sessionManager: CustomerSessionManager,
    private val userId: String,
    private val stream: InputStream
) : SingleOnSubscribe<Boolean>
{
    @Throws(FileNotFoundException::class)
    override fun subscribe (
        subscriber: SingleEmitter<Boolean>
    )
    {
        // The file resides in internal storage, private to the app.
        var status = false
        val fileName = sessionManager.profileImageFileName (userId)
        // MODE_PRIVATE replaces any earlier file of this user.
        stream.use { activity.openFileOutput (fileName, Context.MODE_PRIVATE).use { outputStream ->

            try
            {
                stream.copyTo (outputStream)
                outputStream.close()
                stream.close()

                status = true
            }
            catch (exception: Throwable)
            {
                // A throwable without a message is logged as an empty string.
                val message = exception.message ?: ""
                SessionLogger.log (throwable = null, message, TAG, null)
            }
        } }

        // Inform the listeners about the current state so that they can pick
        // up the new file.
        if (!subscriber.isDisposed)
        {
            if (status)
            {
                // The current state is re-emitted only after a successful copy and only when a
                // state exists.
                sessionManager.getState()?.let { currentState ->
                    sessionManager.stateSubject.onNext (currentState)
                }
            }

            // A failed copy is reported as false rather than as an error; an exception from
            // opening the file escapes subscribe instead.
            subscriber.onSuccess (status)
        }
    }
}
