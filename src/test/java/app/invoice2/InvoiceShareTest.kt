/*
 * Opens one invoice's detail, registers an activity for ACTION_CHOOSER with Robolectric's package
 * manager and taps the share item. It then inspects the chooser intent the app started: the
 * wrapped intent must have the PDF type, and its stream URI must lead to a cache file holding the
 * invoice number.
 */
package app.invoice2

import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import app.login.AppLogin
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

/** From an invoice's detail (home tile "Rechnungen", one invoice) the share item loads its PDF and hands it to a share chooser. */
@RunWith(AppTestRunner::class)
class InvoiceShareTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    @Test
    fun shareItemSharesTheLoadedPdf()
    {
        val activity = AppLogin.openTile("Rechnungen")
        assertTrue(AppLogin.await { AppLogin.clickable(activity.window.decorView, "Februar 2025") != null })
        AppLogin.clickable(activity.window.decorView, "Februar 2025")!!.performClick()
        assertTrue(AppLogin.await { "Rechnungsnummer: R-2024-001" in AppStart.texts(activity) })

        // the device's share chooser
        val chooserActivity = ComponentName("android", "ChooserActivity")
        // Registering the activity and a default-category filter lets the chooser intent resolve
        // to an activity.
        shadowOf(activity.packageManager).addActivityIfNotPresent(chooserActivity)
        shadowOf(activity.packageManager).addIntentFilterForActivity(chooserActivity,
            IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share))

        // peekNextStartedActivity leaves the intent queued, so await can evaluate the lambda
        // repeatedly, and takeIf ignores any started intent that is not a chooser.
        val chooser = { shadowOf(activity).peekNextStartedActivity()?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        assertTrue(AppLogin.await { chooser() != null })
        // A chooser carries the actual share intent in EXTRA_INTENT.
        val share = chooser()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", share.type)
        // the shared file holds the invoice's PDF as the server sent it
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is found from the URI path's part after "/cache/" below cacheDir; a path ending
        // in /cache/a/b.pdf, for example, gives cacheDir/a/b.pdf.
        val file = File(activity.cacheDir, uri.path!!.substringAfter("/cache/"))
        // The bytes are turned into a String only to search for the invoice number in them.
        assertTrue(uri.toString(), String(file.readBytes()).contains("R-2024-001"))
    }
}
