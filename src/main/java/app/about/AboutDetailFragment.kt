/*
 * Shows an about-detail page in a WebView, picked by fragment arguments read in onCreate. When a
 * string resource gives a URL, onViewCreated loads an asset that already starts with an html tag
 * directly; any other asset is wrapped by the about HTML builder and loaded as base64 data. With
 * no URL but the license flag set, it merges two license asset pages, drops items whose header
 * repeats, and fills a template asset. setUpWebView must run before getDetailWebView, because the
 * WebView field is lateinit. handleLink in the companion sends web, mail and phone links to their
 * handlers.
 */
package app.about

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import at.lansarix.android.app.ApplicationImpl
import de.daldetra.android.meinsws.master.R
import app.about2.AboutHtmlBuilder
import app.agb.AgbWebViewClient
import app.assets.AssetPageReader
import app.context.ContextHolder
import app.core.BaseApplication
import app.prefs.PhoneDialer
import app.prefs.UiUtils
import app.prefs.UrlOpener
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import java.util.Locale

class AboutDetailFragment : BaseFragment() {
    private var url: String? = null
    private lateinit var detailWebView: WebView
    /**
     * Returned as titleRes, so the title stays 0 unless a caller sets this.
     */
    var screenId = 0
    private val htmlHeader: String = ""
    private val htmlFooter: String = ""
    private val fragmentType = FragmentType.FRAGMENT_ABOUT_DETAIL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val urlStringId = it.getInt("url_string_id")
            // A nonzero url_string_id is turned into the URL; with a zero id, the license flag
            // must be true or a NotFoundException stops creation.
            if (urlStringId != 0)
                url = getString(urlStringId)
            else if (!it.getBoolean("use_open_source_license_template"))
                throw Resources.NotFoundException("URL not found (AboutDetail)")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activityHost == null)
            return

        // Copied to a local so the smart cast to non-null holds inside the branch.
        val currentUrl = url
        if (currentUrl != null) {
            setUpWebView(view)
            val htmlBuilder = (BaseApplication.appHolder.getAppInstance() as ApplicationImpl).getAboutHtmlBuilder()
            val files = listOf(currentUrl)
            // a file that already is a complete HTML document is loaded as it is
            val isHtmlDocument = files.isEmpty() ||
                AboutHtmlBuilder.readAsset(files.first(), true)
                    ?.lowercase(Locale.getDefault())
                    ?.startsWith("<html") == true
            // Example: an asset starting with "<HTML>" lowercases to "<html>" and goes to loadUrl,
            // while plain text is wrapped by buildHtml first.
            if (!isHtmlDocument) {
                val html = htmlBuilder.buildHtml(
                    listOf(currentUrl),
                    htmlHeader,
                    htmlFooter
                )
                val uf8 = html.toByteArray(Charsets.UTF_8)
                // Base64 keeps characters such as '#' and '%' in the markup from being read as URL
                // syntax by loadData.
                val assetString = Base64.encodeToString(uf8, Base64.NO_PADDING)
                getDetailWebView().loadData(assetString, "text/html", "base64")
            } else {
                getDetailWebView().loadUrl(currentUrl)
            }
        } else {
            if (arguments?.getBoolean("use_open_source_license_template", false)?.takeIf { it } != null) {
                setUpWebView(view)

                // The Context used to read assets comes from the application's networkService,
                // cast to ContextHolder.
                val resident =
                    ((BaseApplication.appHolder.getAppInstance() as ApplicationImpl).networkService.value as ContextHolder).ctx

                val osl1 = AssetPageReader.loadPages(resident, "m2go_open_source_license.html")
                val osl2 = AssetPageReader.loadPages(resident, "m2core_open_source_license.html")
                // Pages of the first asset come first, so when a header repeats, the item from the
                // first asset is the one kept.
                val licenseItems = osl1.plus(osl2)

                // keep only the first item per package header
                val seenHeaders = HashSet<String>()
                val uniqueItems = ArrayList<String>()
                for (item in licenseItems) {
                    // The header is the text between the first "header"> marker and the first
                    // </div>. For example, <div class="header">libA</div> yields libA, and
                    // HashSet.add then returns false for any later libA item.
                    val header = item.substring(item.indexOf("\"header\">") + "\"header\">".length, item.indexOf("</div>"))
                    if (seenHeaders.add(header)) {
                        uniqueItems.add(item)
                    }
                }


                // Kept items stay in reading order, separated by horizontal rules.
                val itemsHtml = uniqueItems.joinToString("<hr>")
                val osl = AboutHtmlBuilder.readAsset("file:///android_asset/open_source_license_template.html", false)
                // Both placeholders are replaced; if the template cannot be read, the page shows
                // the text loading error instead.
                val osl2_ = osl?.replace("#items#", itemsHtml)
                    ?.replace("#linkColor#", "#00233C") ?: "loading error"

                val uf8 = osl2_.toByteArray(Charsets.UTF_8)
                val assetString = Base64.encodeToString(uf8, Base64.NO_PADDING)
                getDetailWebView().loadData(assetString, "text/html", "base64")
            }


        }
    }

    fun getDetailWebView(): WebView {
        return detailWebView
    }

    fun setUpWebView(view: View) {
        detailWebView = view.findViewById(R.id.wvDetail)

        detailWebView.settings.javaScriptEnabled =
            ! (url?.startsWith("file:///") ?: true)

        getDetailWebView().webViewClient = AgbWebViewClient(
            this,
            1,
        )
    }

    override val titleRes: Int // provide getter, so no backing field will be generated
        get() {
            return screenId
        }

    override val fragmentId: FragmentId
        get() {
            return fragmentType
        }

    companion object {
        /**
         * Returns true once the link is handed to a browser, the mail sender or the dialer; a null
         * link or any other scheme returns false so the caller can handle it.
         */
        fun handleLink(
            fragment: AboutDetailFragment,
            link: String?
        ): Boolean {
            if (link == null) {
                return false
            }
            // Web links are opened through UrlOpener, which gets the fragment and an error message
            // string resource.
            if (link.startsWith("http://") || link.startsWith("https://")) {
                UrlOpener(
                    urls = kotlin.jvm.internal.x_2.v(link),
                    activity = activityHost!!,
                    errorMsg = BaseApplication.appHolder.getResourceString(R.string.alert_cpe_not_reached),
                    fragment = fragment
                ).startLoading(true)
                return true
            } else if (link.startsWith("mailto")) {
                UiUtils.sendEmail(fragment.requireContext(), link, "", null)
            } else if (link.startsWith("tel")) {
                PhoneDialer.dial(
                    fragment.requireActivity(),
                    link
                )
            } else {
                return false
            }

            return true
        }
    }
}
