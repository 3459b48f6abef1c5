package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The host's part for the README's start command (`mvn -B test -Dtest=StartApp`, not run by a plain
 * `mvn test`): starts the stub backend, then the app's launcher activity from the app's manifest under Robolectric, with the
 * application class the manifest names, and writes what the first screen shows to
 * target/start-screen.txt (its visible texts, dialogs included) and target/start-screen.png (the
 * view tree drawn as boxes and texts, since Robolectric draws no pixels on this host).
 */
@RunWith(AppTestRunner::class)
class StartApp
{
    @Test
    fun start()
    {
        // The stub backend runs first; the Remote Config stand-in hands its URL to the app.
        val backend = StubBackend(File("stubs/backend/data.json").reader()).start()
        System.setProperty("remoteconfig.customer_base_url", backend.baseUrl)
        System.setProperty("remoteconfig.test_base_url", backend.baseUrl)
        System.getProperties().putAll(backend.pingSettings)
        val app: Application = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val windows = arrayListOf(activity.window.decorView)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.mapNotNullTo(windows) { it.dialog?.window?.decorView }

        val texts = windows.flatMap { visibleTexts(it) }
        val report = "Erster Bildschirm (${activity.javaClass.name}):\n" + texts.joinToString("\n") { "  $it" }
        println(report)
        File("target").mkdirs()
        File("target/start-screen.txt").writeText(report + "\n")
        screenshot(windows, File("target/start-screen.png"))
        backend.stop()
    }

    private fun visibleTexts(view: View): List<String> = when
    {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun screenshot(windows: List<View>, file: File)
    {
        val root = windows.first()
        val image = BufferedImage(maxOf(root.width, 1), maxOf(root.height, 1), BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        for (window in windows)
        {
            // a dialog's window is drawn centred over the activity
            val dx = if (window === root) 0 else (root.width - window.width) / 2
            val dy = if (window === root) 0 else (root.height - window.height) / 2
            draw(window, g, dx, dy)
        }
        g.dispose()
        ImageIO.write(image, "png", file)
    }

    private fun draw(view: View, g: java.awt.Graphics2D, x: Int, y: Int)
    {
        if (!view.isShown) return
        (view.background as? ColorDrawable)?.let {
            g.color = Color(it.color, true)
            g.fillRect(x, y, view.width, view.height)
        }
        if (view is TextView && view.text.isNotBlank())
        {
            g.color = Color(view.currentTextColor, true)
            g.font = Font(Font.SANS_SERIF, Font.PLAIN, maxOf(view.textSize.toInt(), 10))
            g.drawString(view.text.toString(), x + view.paddingLeft, y + view.paddingTop + g.fontMetrics.ascent)
        }
        else if (view !is ViewGroup)
        {
            g.color = Color.LIGHT_GRAY
            g.drawRect(x, y, view.width - 1, view.height - 1)
        }
        if (view is ViewGroup)
        {
            for (i in 0 until view.childCount)
            {
                val child = view.getChildAt(i)
                draw(child, g, x + child.left - view.scrollX, y + child.top - view.scrollY)
            }
        }
    }
}
