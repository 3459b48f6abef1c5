package app.prefs

import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.format.Formatter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.j_2
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsInfo
import app.analytics.AnalyticsTarget
import app.analytics.TrackingHost
import app.dialog.AlertDialogFragment
import app.factories.App
import app.flow.buildFeatureOpenEvent
import app.flow.flowManager
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.webcontent.WebContentFragment
import de.daldetra.android.meinsws.master.R
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.x_2

/**
 * Opens one or more URLs after classifying them, optionally checking their
 * reachability first and showing an error dialog if none of them can be opened.
 */
class UrlOpener : AxisLabelFormat, AnalyticsTarget, TrackingHost
{
  // This is reset by startLoading and set by openUrl, so only one URL is opened per load even when
  // several checks succeed.
  var linkOpened = false

  private var linkType : InputFieldFrame? = null
  private var errorMessage : String
  private var handlerEnabled : Boolean
  private val activity: FragmentActivity
  private var fragment: Fragment? = null
  private var preset : Any? = null
  private var titleSource: Any? = null
  private var openInWebView: Boolean = false
  private val urlList: Array<String>
  private val reachabilityChecks = ArrayList<UrlReachabilityCheck>()
  private val statusByUrl = ConcurrentHashMap<String, Int>()

  /**
   * Creates a new instance for a Fragment.
   *
   * @param urls the URLs to open
   * @param activity the current Activity, used to open up a new URL or to display error dialogs.
   * @param errorMsg the text to be shown as error description
   * @param fragment the current Fragment
   * @param openInWebView if set to true, the URL will be loaded in the WebView based
   * Fragment, otherwise it will be opened up using a browser
   */
  constructor(urls: Array<String>, activity: FragmentActivity, errorMsg: String, fragment: Fragment?, openInWebView: Boolean = false) : this(urls, activity, errorMsg, true, fragment, null, null, null, openInWebView = openInWebView)

  /**
   * Creates a new instance.
   *
   * @param urls the URLs to open
   * @param activity the current Activity, used to open up a new URL or to display error dialogs
   * @param openInWebView if set to true, the URL will be loaded in the WebView based
   * Fragment, otherwise it will be opened up using a browser
   */
  constructor(urls: Array<String>, activity: FragmentActivity, openInWebView: Boolean = false) : this(urls, activity, App.appHolder.getResourceString(R.string.alert_address_not_reachable), true, null, null, null, null, openInWebView = openInWebView)

  /**
   * Constructor for further ctors.
   */
  constructor(urls: Array<String>,
              fragmentActivity: FragmentActivity,
              errorMsg: String,
              usePhoneFunction: Boolean,
              fragment: Fragment?,
              type: InputFieldFrame?,
              preset: Any?,
              titleSource: Any?,
              openInWebView: Boolean)
  {
    this.urlList = urls
    this.linkType = type
    this.activity = fragmentActivity
    this.errorMessage = errorMsg
    this.handlerEnabled = usePhoneFunction
    this.fragment = fragment
    this.preset = preset
    this.openInWebView = openInWebView
    this.titleSource = titleSource

    // register all URL's
    for (individualUrl in urls)
    {
      // -1 means no reachability status has arrived yet for this URL. Duplicate URLs share one
      // entry.
      this.statusByUrl[individualUrl] = -1
    }

    // now: find the best type
    if (linkType == null)
    {
      var type : InputFieldFrame? = null

      // Only the first URL decides the type. The checks run in order, so a gateway address is
      // never classified as IP_ADDRESS.
      if (urls.isNotEmpty())
      {
        val candidateUrl = urls[DEFAULT_INDEX]

        val ipAddress = Formatter.formatIpAddress(
            (App.appHolder.getAppInstance().wifiManager as WifiManager).dhcpInfo.gateway)
        val gatewayUrl = x_2.v(ipAddress)[0]

        if (candidateUrl == gatewayUrl)
        { // probably the route gateway
          type = InputFieldFrame.GATEWAY
        }
        else if (Regex("^(http://((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))$").matches(candidateUrl))
        { // an IP address
          type = InputFieldFrame.IP_ADDRESS
        }
        else if ((App.appHolder.getAppInstance() as ApplicationImpl).moduleList.any {m -> (m as UrlRule).matches(candidateUrl)})
        { // internal URL
          type = InputFieldFrame.INTERNAL
        }
        else if (candidateUrl.startsWith("market://"))
        { // Google Store
          type = InputFieldFrame.PLAYSTORE
        }
        else if (candidateUrl.startsWith("tel:") || candidateUrl.startsWith("+") || candidateUrl.firstOrNull()?.isDigit() == true)
        { // phone numbers are nasty ...
          type = InputFieldFrame.PHONE
          handlerEnabled = false
        }
      }

      // Anything unmatched, including an empty URL list, falls back to URL.
      if (type == null){
        type = InputFieldFrame.URL
      }

      linkType = type
    }

    // This also runs when a type was passed in, so the given errorMsg survives only for PLAYSTORE.
    when (linkType)
    {
      InputFieldFrame.GATEWAY   -> errorMessage = App.appHolder.getResourceString(R.string.alert_cpe_not_reached)
      InputFieldFrame.PLAYSTORE -> {} // keep the given error message
      else                      -> errorMessage = App.appHolder.getResourceString(R.string.alert_address_not_reachable)
    }
  }

  override val deviceId: String
    get() = flowManager.resolveDeviceId(getFeature())

  fun startLoading(errorDialog: Boolean)
  {
    this.linkOpened = false

    if (this.urlList.isNotEmpty() && this.urlList[0].isNotEmpty())
    {
      val testAddress = this.urlList[0]

      if ((Regex("^(http://((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?))$").matches(testAddress) && testAddress.startsWith("http://169.254")) || testAddress == "http://0.0.0.0")
      {
        // this is a bogus address list
        showErrorDialog()
        return
      }

      if (linkType == InputFieldFrame.GATEWAY)
      {
        buildFeatureOpenEvent(this).log()
      }

      // Internal links go to the first module that can handle one of the URLs, in list order. If
      // no module can, nothing happens and no error dialog is shown.
      if (linkType == InputFieldFrame.INTERNAL)
      {
        if (this.urlList.isNotEmpty())
        {
          for (currentUrl in this.urlList)
          {
            val module = (App.appHolder.getAppInstance() as ApplicationImpl).moduleList.firstOrNull { m -> (m as UrlRule).matches(currentUrl) } as UrlRule?

            if (module != null)
            {
              module.notifyMatched()
              module.navigate()
              return
            }
          }
        }

        return
      }

      // we should handle the URL ?
      if (this.handlerEnabled && !this.openInWebView)
      {
        mainHandler().post({ this.openLink(errorDialog) })
      }
      else
      {
        // no, handle it ourself
        this.openLink(errorDialog)
      }
    }
    else
    {
      // no URL, so show the error dialog
      showErrorDialog()
    }
  }

  fun openLink(errorDialog: Boolean)
  {
    val type = linkType
    val urlList = this.urlList

    // With errorDialog set, links are opened only after a reachability check answers. Phone and
    // internal links are never checked. Without errorDialog, the first URL opens unchecked.
    if (errorDialog && type != InputFieldFrame.PHONE && type != InputFieldFrame.INTERNAL)
    {
      for (currentUrl in urlList)
      {
        // One check is started per URL, all at once. Their answers arrive through onUrlError.
        val check = UrlReachabilityCheck(currentUrl, this)
        check.start()
        reachabilityChecks.add(check)
      }
    }
    else if (type == InputFieldFrame.PHONE)
    {
      PhoneDialer.dial(this.activity, urlList[DEFAULT_INDEX])
    }
    else
    {
      openUrl(urlList[DEFAULT_INDEX])
    }
  }

  private fun showErrorDialog()
  {
    val builder = ActivityHelper(22, false)

    builder.dialog = AlertDialogFragment()
    builder.setTitle(dialogTitle)
    builder.setMessage(errorMessage)
    builder.setPositiveButton(R.string.alert_ok)

    val dialog = builder.dialog as AlertDialogFragment

    dialog.closeOnTouchOutside = true
    dialog.show(activity.supportFragmentManager, "")
  }

  private fun openUrl(url: String)
  {
    // This guards against opening a link twice when several checks report success.
    if (!this.linkOpened)
    {
      this.linkOpened = true

      // Only URL and PLAYSTORE links are reported, and only when the setting is on. The setting is
      // off by default.
      if (PreferenceStore.getPreferences().getBoolean("report_external_links", false))
      {
        val type = linkType
        if (type == InputFieldFrame.URL || type == InputFieldFrame.PLAYSTORE)
        {
          AnalyticsEvent("url_open", Pair("url", url)).log()
        }
      }

      if (this.openInWebView)
      {
        WebContentFragment.contentSource = j_2.q(url, "linkText", R.string.default_web_title)
        WebContentFragment.contentUrl = url

        BaseFragment.activityHost?.navigateTo(FragmentType.FRAGMENT_WEB_CONTENT)
      }
      else
      {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        this.activity.startActivity(intent)
      }
    }
  }

  fun getFeature(): FragmentId
  {
    return FragmentType.FEATURE_MODEM_WEBGUI
  }

  override fun getAnalyticsInfo(): AnalyticsInfo
  {
    throw NullPointerException()
  }

  // This records the answer and then walks all URLs in list order. 200, 301 and 401 count as
  // reachable, so a page behind a login still opens.
  override fun onUrlError(status: Int, url: String)
  {
    // update status
    this.statusByUrl[url] = status

    // loop over the present data
    var isUnknown = true

    for (individualUrl in this.urlList)
    {
      val status = this.statusByUrl[individualUrl]

      if (status == -1)
      {
        // if any url has unknown status, then defer finding the link
        isUnknown = false
      }
      else if ((status == 200 || status == 301 || status == 401) && isUnknown)
      {
        // found one good url
        openUrl(individualUrl)
        return
      }
    }

    // This is reached when no URL was opened. The dialog appears only if no URL's status is still
    // -1.
    if (isUnknown)
    {
      showErrorDialog()
    }
  }

  private val dialogTitle: String
    get()
    {
      // A preset's display string overrides the type-based title. A null display string falls back
      // to the type-based title.
      if (this.preset != null)
      {
        val extraTitle = this.preset!!.toDisplayString()

        if (extraTitle != null)
        {
          return extraTitle
        }
      }

      var resource: Int

      when (this.linkType)
      {
        InputFieldFrame.GATEWAY    -> resource = R.string.alert_leaving_app_title_cpe
        InputFieldFrame.PLAYSTORE  -> resource = R.string._alert_open_playstore_title
        InputFieldFrame.IP_ADDRESS -> resource = R.string.alert_leaving_app_title_ip
        else                       -> resource = R.string.alert_leaving_app_title_url
      }

      return App.appHolder.getResourceString(resource)
    }

  companion object
  {
    const val DEFAULT_INDEX = 0
  }
}
