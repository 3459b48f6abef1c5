/*
 * Logs in online, taps the home screen's profile picture to open the image bottom sheet and
 * answers its picker with a small PNG from the cache. It then waits for the copy under the app's
 * files. Opening the sheet again offers deletion, which removes the file. The shadow registered in
 * @Config makes decoding from a file descriptor go through an input stream.
 */
package at.lansarix.android.m2go.uicomponents.user

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.login.AppLogin
import at.lansarix.android.app.ApplicationImpl
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner
import android.graphics.ImageDecoder
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream

/**
 * The home screen's profile picture opens the bottom sheet; a picked image is kept in the app's
 * files for the logged-in customer, and the sheet then offers to delete it again.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [ProfilePictureTest.FileImageDecoder::class])
class ProfilePictureTest
{
    /** Robolectric's image decoder without its SDK 35 file-descriptor entry, which ImageView.setImageURI takes for a file. */
    @Implements(ImageDecoder::class, isInAndroidSdk = false)
    class FileImageDecoder : ShadowImageDecoder()
    {
        companion object
        {
            // Compiled as a static method, matching the static native nCreate it replaces; it
            // wraps the descriptor in a FileInputStream and decodes through an 8192-byte buffer.
            @JvmStatic
            @Implementation
            fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
                ImageDecoder_nCreateInputStream(FileInputStream(fd), ByteArray(8192), source)
        }
    }

    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun pickedImageIsKeptPerCustomerAndDeleted()
    {
        val activity = AppStart.launch()
        ConnectionMonitor.getInstance().onPingResult("success")
        val session = (kotlin.jvm.internal.x_2.p() as ApplicationImpl).getCustomerSessionManager()
        AppLogin.logIn(activity)
        assertTrue(AppLogin.await { session.getState()?.isLoggedIn == true && AppLogin.loggedIn() })
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { activity.findViewById<View>(R.id.profile_image)?.isShown == true })
        val picture = activity.findViewById<View>(R.id.profile_image)!!
        // The expected copy in filesDir, with customer number 100001 in its name.
        val stored = File(activity.filesDir, "profileImageC100001.profile")

        // Idling before and after the click lets pending main-thread work run, so the sheet
        // fragment exists when sheet looks it up.
        AppStart.idle()
        picture.performClick()
        AppStart.idle()
        val image = File(activity.cacheDir, "picked.png")
        // A 2x2 ARGB PNG written to the cache serves as the picked image.
        image.outputStream().use { android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // without a stored picture the sheet offers no deletion
        assertTrue(AppLogin.clickable(sheet(activity), "Bild löschen") == null)
        AppLogin.clickable(sheet(activity), "Bild auswählen")!!.performClick()
        // The picker request, taken from the shadow, is answered with RESULT_OK and the image's
        // file URI, as a picker app would answer it.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        assertTrue(AppLogin.await { stored.exists() })
        // The stored file must match the picked one byte for byte.
        assertArrayEquals(image.readBytes(), stored.readBytes())

        AppStart.idle()
        picture.performClick()
        AppStart.idle()
        AppLogin.clickable(sheet(activity), "Bild löschen")!!.performClick()
        assertTrue(AppLogin.await { !stored.exists() })
    }

    // Throws when no fragment tagged "ImageBottomDialog" is attached or it has no view.
    private fun sheet(activity: Activity): View =
        (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.findFragmentByTag("ImageBottomDialog")!!.requireView()
}
