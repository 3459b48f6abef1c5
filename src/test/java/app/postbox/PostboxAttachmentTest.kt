/*
 * Starts from openOnlinePostbox, taps the message and then its attachment name, and waits for a
 * resumed PdfFragment. A fake chooser activity is registered so that the share menu item can start
 * ACTION_CHOOSER. The shared intent's stream URI is then mapped back into the cache directory to
 * read the file.
 */
package app.postbox

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import app.login.AppLogin
import broadcast.PdfFragment
import de.daldetra.android.meinsws.master.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import start.AppStart
import start.AppTestRunner

/** An online customer opens a message's attachment from its detail; the PDF screen shows it and shares it. */
@RunWith(AppTestRunner::class)
class PostboxAttachmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun attachmentOpensAndShares()
    {
        val activity = openOnlinePostbox(backend)
        val root = activity.window.decorView
        // The list loads from the stub backend, so this first wait allows 30 seconds instead of
        // the default.
        assertTrue(AppLogin.await(30000) { AppLogin.clickable(root, "Ihre Jahresrechnung 2025 liegt vor.") != null })
        AppLogin.clickable(root, "Ihre Jahresrechnung 2025 liegt vor.")!!.performClick()
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { AppLogin.clickable(root, "R-2025-001.pdf") != null })
        AppLogin.clickable(root, "R-2025-001.pdf")!!.performClick()

        // A lambda, so each poll searches the fragments anew; isResumed skips a PdfFragment that
        // is only added but not in front.
        val pdf = { activity.supportFragmentManager.fragments.filterIsInstance<PdfFragment>().firstOrNull { it.isResumed } }
        assertTrue(AppStart.texts(activity).toString(), AppLogin.await { pdf() != null })

        // the device's share chooser
        val chooserActivity = ComponentName("android", "ChooserActivity")
        shadowOf(activity.packageManager).addActivityIfNotPresent(chooserActivity)
        shadowOf(activity.packageManager).addIntentFilterForActivity(chooserActivity,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share))

        // peekNextStartedActivity leaves the intent queued, so the later call reads the same
        // chooser; takeIf ignores any other started activity.
        val chooser = { shadowOf(activity).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        assertTrue(AppLogin.await { chooser() != null })
        val share = chooser()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The part of the URI path after "/cache/" is taken as relative to cacheDir, for example
        // …/cache/pdf/a.pdf becomes cacheDir/pdf/a.pdf.
        val file = File(activity.cacheDir, uri.path!!.substringAfter("/cache/"))
        assertTrue(uri.toString(), String(file.readBytes()).contains("R-2025-001"))
    }
}
