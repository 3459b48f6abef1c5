/*
 * Builds an HTML page from a template asset by filling its language, title and body placeholders.
 * The body is the joined text of the listed asset files. Subclasses supply the fragment that shows
 * the page. Every asset read goes through readAsset, which logs failures and returns null.
 */
package app.about2

import app.core.BaseApplication
import app.core.MainActivityBase
import app.ui3.BaseFragment
import app.log.Logger2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

abstract class AboutHtmlBuilder {
    /** The screen that shows this builder's page, made for [context]. */
    abstract fun createPageFragment(context: MainActivityBase): BaseFragment

    fun buildHtml(files: List<String>, htmlTitle: String, htmlLanguage: String): String {
        val loadFromAsset: String? = readAsset("file:///android_asset/about_template.html", false)
        val substitute: String? = loadFromAsset?.replace("#lang#", htmlLanguage)
        val substitute2: String? = substitute?.replace("#title#", htmlTitle)
        // If the template could not be read, the chain above is null, so no body file is read and
        // the result falls back to the loading error text.
        val result: String? = substitute2?.let {
            val body = StringBuilder()
            for (item: String in files) {
                // A body file that fails to load adds the text null plus a newline, because a null
                // String? concatenates as "null".
                body.append(readAsset(item, false) + "\n")
            }
            it.replace("#body#", body.toString())
        }
        return result ?: "loading error"
    }

    companion object {
        // Reads an asset as text, or only its first line when firstLineOnly is set.
        fun readAsset(path: String?, firstLineOnly: Boolean): String? {
            // An empty or null path returns a message instead of null, so callers receive that
            // message as page text.
            if (path == null || path.length == 0) {
                return "path not set"
            }
            var content: BufferedReader? = null
            try {
                // AssetManager.open takes paths relative to the assets root, so the URL prefix is
                // stripped here; bare paths pass through unchanged.
                val assetPath = path.replace("file:///android_asset/", "")
                content = BufferedReader(
                    InputStreamReader(
                        BaseApplication.appHolder.getAppContext().assets.open(assetPath)
                    )
                )
                if (firstLineOnly) {
                    return content.readLine()
                }
                return content.readText()
            } catch (readError: IOException) {
                Logger2.error(
                    readError,
                    readError.message.toString(),
                    "AboutDetailFragment",
                    null
                )
                return null
            } finally {
                // Runs after either return, so the reader is closed on every path; a failure to
                // close is only logged.
                if (content != null) {
                    try {
                        content.close()
                    } catch (closeError: IOException) {
                        Logger2.error(
                            closeError,
                            closeError.message.toString(),
                            "AboutDetailFragment",
                            null
                        )
                    }
                }
            }
        }
    }
}
