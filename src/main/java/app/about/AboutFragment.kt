package app.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.net.toUri
import androidx.core.view.isVisible
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineLinkTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineSecondaryTextView
import at.lansarix.android.m2core.uicomponents.textview.SubheadlineTextView
import app.analytics.LogCategory
import app.analytics.Logger2
import app.analytics.TitledScreen
import app.analytics.TrackingHost
import app.about2.AboutHtmlBuilder
import app.common.title
import core.App
import terms.TermsPage
import app.analytics.ContentLoader
import app.analytics.ScreenEvent
import app.security.UiHelper
import app.util.AppHelper
import app.ui.setEasterEggClick
import app.ui.setLinkifiedText
import app.ui.setUriClickListener
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import de.daldetra.android.meinsws.master.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class AboutFragment : BaseFragment(), TrackingHost, TitledScreen, ContentLoader {
    companion object {
        private val TAG = AboutFragment::class.java.simpleName
    }

    /**
     * Read only to decide whether the terms row is shown; an empty string hides the row and its
     * splitter.
     */
    private val termsUrlRes = R.string.url_about_tos

    final override val titleRes: Int
        get() = R.string.navigation_category_about_title

    private val fragmentType: FragmentType = FragmentType.FRAGMENT_ABOUT

    lateinit var rlPrivacyStatement: RelativeLayout
    lateinit var rlTermsOfUse: RelativeLayout
    lateinit var rlOpenSourceLicense: RelativeLayout
    lateinit var tvLinkWebsite: SubheadlineLinkTextView
    lateinit var tvLinkEmail: SubheadlineLinkTextView
    lateinit var tvVersion: SubheadlineSecondaryTextView
    lateinit var tvAboutDevelopedBy: SubheadlineTextView
    lateinit var rlProgressBar: RelativeLayout

    /**
     * Positions match the values passed by the row listeners set in onViewCreated; any other value
     * is logged and ignored.
     */
    open fun onOptionClicked(clickPosition: Int) {
        when (clickPosition) {
            // Privacy Statement
            3 -> {
                activityHost?.navigateTo(FragmentType.FRAGMENT_PRIVACY_POLICY)
            }

            // Terms of Use
            4 -> {
                findNavigator()?.run {
                    // Both casts assume the application is an ApplicationImpl whose about builder
                    // is an AboutHtmlBuilder, and the page fragment is created against the
                    // non-null activity host.
                    val termsPage : TermsPage = (App.ServiceLocator.getAppInstance() as ApplicationImpl).getAboutHtmlBuilder()

                    (termsPage as AboutHtmlBuilder).createPageFragment(activityHost!!).let {
                        navigate(it)
                    }
                }
            }

            // Open Source License
            5 -> {
                findNavigator()?.run {
                    val bundle = Bundle()
                    // The flag tells AboutDetailFragment to render the open source licence
                    // template, titled by the screenId set below.
                    bundle.putBoolean(
                        "use_open_source_license_template",
                        true
                    )

                    val fragment = AboutDetailFragment()
                    fragment.screenId = R.string.about_details_licenses_title
                    fragment.arguments = bundle
                    navigate(fragment)
                }
            }

            else ->
            {
                Logger2.log(TAG, LogCategory.M2LogCategoryUI, "aborting due to unknown clickPosition: $clickPosition", null)
                return
            }
        }
    }

    /**
     * This and getScreenInfo delegate to the same UiHelper call, so both yield the same tracking
     * info for this fragment.
     */
    internal fun getTrackingInfo(): ScreenEvent? = UiHelper.createTrackingInfo(this)

    internal fun getScreenInfo() = UiHelper.createTrackingInfo(this)

    /**
     * Builds the feature-open event for this fragment through AppHelper.
     */
    internal fun getScreenType() = AppHelper.buildFeatureOpenEvent(this)

    /**
     * Always reports FRAGMENT_ABOUT, taken from the private fragmentType field.
     */
    final override val fragmentId: FragmentId
        get() = fragmentType

//*****************************************************************************************************************
//          Overridden BaseFragment methods
//*****************************************************************************************************************

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_about, container, false)

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tvVersion = view.findViewById(R.id.about_version) as SubheadlineSecondaryTextView
        tvAboutDevelopedBy = view.findViewById(R.id.about_developed_by) as SubheadlineTextView

        // Link to home page
        tvLinkWebsite = view.findViewById(R.id.about_link_website) as SubheadlineLinkTextView
        tvLinkEmail = view.findViewById(R.id.about_link_email) as SubheadlineLinkTextView
        rlPrivacyStatement = view.findViewById(R.id.privacy_statement_layout) as RelativeLayout
        rlTermsOfUse = view.findViewById(R.id.term_of_use_layout) as RelativeLayout
        rlOpenSourceLicense = view.findViewById(R.id.open_source_layout) as RelativeLayout

        val separator2 = view.findViewById<View>(R.id.about_contact_separator)
        val appComponent = App.ServiceLocator
        // Loaded once and reused below, both to decide visibility and as the target of the website
        // click listener.
        val webUrl = appComponent.getResourceString(R.string.about_website_uri)
        // Disables showing the copyright info 2 in case there is no copyright info 2
        view.findViewById<View?>(R.id.about_copyright_info_2)?.let { view ->
            view.isVisible = appComponent.getResourceString(R.string.about_copyright_info_2).isNotEmpty()
        }
        // Disables showing the website link in case there is no  website link
        if (webUrl.isBlank()) {
            tvLinkWebsite.isVisible = false
            separator2?.isVisible = false
        } else {
            setUriClickListener(tvLinkWebsite, webUrl, this)
        }

        val emailUrl = appComponent.getResourceString(R.string.about_email_uri)
        // Disables showing the email link in case there is no  email link
        if (emailUrl == null || emailUrl.isBlank()) {
            tvLinkEmail.isVisible = false
            separator2?.isVisible = false
        } else {
            // Falls back to an empty version when there is no attached activity or the package
            // lookup fails, so the mail text can still be formatted.
            val version = activity?.run {
                try {
                    packageManager.getPackageInfo(packageName, 0).versionName
                } catch (exc: PackageManager.NameNotFoundException) {
                    ""
                }
            } ?: ""
            val emailSubject = requireContext().getString(R.string.feedback_email_app_subject, App.ServiceLocator.getResourceString(R.string.app_name))
            val emailText = getString(R.string.aboutthisapp_email_text, version, Build.VERSION.RELEASE)
            val context = requireContext()
            // Only an address containing '@' gets a mailto action; otherwise the link stays
            // visible with no click action set here.
            if (emailUrl.contains( '@' )) {
                tvLinkEmail.setLinkifiedText {
                    val mailIntent = Intent(
                        Intent.ACTION_SENDTO,
                        "mailto:$emailUrl".toUri()
                    )
                    mailIntent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        emailSubject
                    )
                    mailIntent.putExtra(Intent.EXTRA_TEXT, emailText)
                    // Without a mail app the failed start is swallowed, so the tap simply does
                    // nothing.
                    try {
                        context.startActivity(mailIntent)
                    } catch (exc: ActivityNotFoundException) {
                        // no app to send mail installed
                    }
                }
            }
        }

        // Developer homepage
        val devWebsite = view.findViewById< View?>(R.id.about_link_website_dev)
        // The developer link view is optional in the layout; when it is absent no listener is set.
        devWebsite?.let {
            setUriClickListener(it, App.ServiceLocator.getResourceString(R.string.about_website_uri_dev), this)
        }

        rlPrivacyStatement.setOnClickListener { onOptionClicked(3) }


        // Disables showing the terms of use in case there is no  terms of use
        if (appComponent.getResourceString(termsUrlRes).isEmpty()) {
            rlTermsOfUse.isVisible = false
            view.findViewById<View?>(R.id.term_of_use_splitter)?.let {
                it.isVisible = false
            }
        } else {
            // The terms listener is attached only when a terms URL exists, so onOptionClicked(4)
            // is reached from this screen only in that case.
            rlTermsOfUse.setOnClickListener { onOptionClicked(4) }

        }
        rlOpenSourceLicense.setOnClickListener { onOptionClicked(5) }

        // app name - version info
        val appInfo = appComponent.getAppInstance().run {
            val version = packageManager?.getPackageInfo(packageName, 0)
            val versionName: String? = version?.versionName
            val versionCode: Int? = version?.versionCode
            // The second dot-separated part holds four digits: its first two and last two become
            // the bracketed pair. Example: versionName "1.2503.7" with versionCode 42 gives first
            // 25, second 3 and the text "1.2503.7.42 (25.3)".
            val iter = versionName?.split(".")
            val build = iter?.getOrNull(1)
            val first = if (build != null) {
                try {
                    // A part shorter than two characters throws here and becomes null; for "1.7"
                    // the result is just "1.7".
                    build.substring(0, 2)
                } catch (exc: StringIndexOutOfBoundsException) {
                    null
                }?.toInt()
            } else null
            val second = if (build != null) {
                try {
                    // A part of two or three characters, such as "123", leaves second null and the
                    // plain versionName is shown.
                    build.substring(2, 4)
                } catch (exc: StringIndexOutOfBoundsException) {
                    null
                }?.toInt()
            } else null
            if (build == null || first == null || second == null)
                "$versionName"
            else
                "${versionName}.${versionCode} (${first}.${second})"
        }

        // app updated
        val updatedAt = activity?.run {
            try {
                // lastUpdateTime is in epoch milliseconds; any failure is printed and yields null.
                Date(packageManager.getPackageInfo(packageName, 0).lastUpdateTime)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        // app name - version info
        appComponent.run {
            // Release builds show only the label and version text; other builds append the last
            // update time as day-month-year with a 24-hour clock.
            if ((getAppInstance() as ApplicationImpl).isBuildType("release")) {
                tvVersion.text = String.format("%s %s", getResourceString(R.string.about_version), appInfo)
            } else {
                val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                tvVersion.text = String.format(Locale.getDefault(), "%s %s %s", getResourceString(R.string.about_version), appInfo, dateFormat.format(updatedAt))
            }
        }

        // The hidden click gesture on the version text switches on debug logging through the
        // service locator.
        tvVersion.setEasterEggClick {
            App.ServiceLocator.enableDebugLog(true)
        }

        tvAboutDevelopedBy.text = String.format(Locale.getDefault(), "%s%s %s", '©', "2025", appComponent.getResourceString(R.string.about_developed_by))

        // Looked up last; this is the only place the progress layout field is assigned.
        rlProgressBar = view.findViewById<View>(R.id.rl_progress_bar) as RelativeLayout
    }
}
