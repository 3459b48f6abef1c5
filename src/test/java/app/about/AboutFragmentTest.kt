package app.about

import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.log.Logger2
import app.ui3.FragmentType
import app.util.AppHelper
import core.App
import at.lansarix.android.app.MainActivityImpl
import de.daldetra.android.meinsws.master.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import start.AppStart
import start.AppTestRunner

/** The drawer's "Über" item: the about screen and the documents it links. */
@RunWith(AppTestRunner::class)
class AboutFragmentTest
{
    private val backend = AppStart.backend()

    @After
    fun stop() = backend.stop()

    private fun openAbout(): MainActivityImpl
    {
        val activity = AppStart.launch()
        activity.drawer!!.setSelection(FragmentType.FRAGMENT_ABOUT.id.toLong(), true)
        AppStart.idle()
        return activity
    }

    /** The about screen shows the app version and the utility's contacts. */
    @Test
    fun drawerOpensAboutWithVersionAndContacts()
    {
        val activity = openAbout()
        val texts = AppStart.texts(activity)
        assertTrue(texts.toString(), texts.containsAll(listOf("Version 24.1.23", "service@stadtwerk.example",
            "Datenschutzerklärung", "Nutzungsbedingungen", "Open-Source-Lizenzen")))
    }

    /** "Datenschutzerklärung" shows the privacy statement in a WebView. */
    @Test
    fun privacyStatementShowsItsText()
    {
        val activity = openAbout()
        assertTrue(click(activity.window.decorView, "Datenschutzerklärung"))
        AppStart.idle()
        val html = page(activity)
        assertTrue(html, "<h1>Datenschutzerklärung</h1>" in html && "Ihre Rechte" in html)
    }

    /** "Open-Source-Lizenzen" lists the licences from the assets, each package once. */
    @Test
    fun openSourceLicencesListEachPackageOnce()
    {
        val activity = openAbout()
        assertTrue(click(activity.window.decorView, "Open-Source-Lizenzen"))
        AppStart.idle()
        val html = page(activity)
        assertTrue(html, "<div class=\"header\">RxJava</div>" in html && "<div class=\"header\">AndroidX</div>" in html)
        // OkHttp is listed in both asset files
        assertEquals(1, Regex("\"header\">OkHttp<").findAll(html).count())
    }

    /** Five taps on the version turn on the debug log: entries go to the log file, which is exported for sharing. */
    @Test
    fun versionTapsTurnOnTheFileLog()
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = openAbout()
        repeat(5) { activity.findViewById<View>(R.id.about_version)!!.performClick() }
        Logger2.e("AboutFragmentTest", "Zählerstand gesendet")
        App.ServiceLocator.enableDebugLog(false)
        val logs = File(activity.getExternalFilesDir(null), "logs")
        assertTrue(logs.listFiles()!!.joinToString { it.readText() }.contains("Zählerstand gesendet"))

        AppHelper.shareLogFile(activity)
        assertTrue(File(logs, "logfileExport.html").readText().contains("Zählerstand gesendet"))
    }

    /** The HTML the detail screen's WebView shows. */
    private fun page(activity: MainActivityImpl): String
    {
        val data = shadowOf(activity.findViewById<WebView>(R.id.wvDetail)!!).lastLoadData
        return String(Base64.decode(data.data, Base64.DEFAULT), Charsets.UTF_8)
    }

    /** Clicks the clickable view that holds the visible text [text]. */
    private fun click(root: View, text: String): Boolean
    {
        if (root is TextView && root.text.toString() == text && root.isShown)
        {
            var v: View? = root
            while (v != null && !v.isClickable) v = v.parent as? View
            return (v ?: root).performClick()
        }
        if (root is ViewGroup) for (i in 0 until root.childCount) if (click(root.getChildAt(i), text)) return true
        return false
    }
}
