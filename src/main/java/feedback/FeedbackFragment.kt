/*
 * Screen where the user types feedback and sends it as an email. The options menu supplies a send
 * action whose enabled state follows the text field: onPrepareOptionsMenu sets it, and the
 * FieldWatcher added in onViewCreated updates it on each change. Sending builds a subject and a
 * body from the typed text, the app version and the Android release, then hands them to
 * UiUtils.sendEmail. Subclasses can change the hint text, subject, address and sending.
 */
package feedback

import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import app.analytics.CardAnimator
import app.analytics.ContentLoader
import app.analytics.ScreenEvent
import app.analytics.TitledScreen
import app.core.BaseApplication
import app.prefs.UiUtils
import app.security.UiHelper
import app.ui3.BaseFragment
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.util.AppHelper
import androidx.fragment.app.DialogFragment
import de.daldetra.android.meinsws.master.R

open class FeedbackFragment
    : BaseFragment(), TitledScreen, ContentLoader {

    // Set in onPrepareOptionsMenu. While it is still null, enabling and icon updates are skipped.
    var sendItem: MenuItem? = null

    /** Dialogs shown for a sent feedback; they are dismissed when its result arrives. */
    val openDialogs = ArrayList<DialogFragment>()

    val screen: FragmentType = FragmentType.FRAGMENT_FEEDBACK

    val standardFeedback: Boolean = true

    val feedbackEmailUri: String = BaseApplication.appHolder.getString(R.string.feedback_email_uri)

    open val hintResource: Any
        get() = R.string.feedback_text_hint
    // The subject is formatted with the application's name read from the application holder.
    open val emailSubject: String
        get() = requireContext().getString(
            R.string.feedback_email_app_subject,
            BaseApplication.appHolder.getString(R.string.app_name)
        )
    open val feedbackEmail: String
        get() = feedbackEmailUri

    // Loads a new copy of the send icon on each call. When disabling, the copy is mutated before
    // the grey tint so the filter stays on this copy. When enabling, the untinted copy replaces
    // it.
    fun setSendEnabled(set: Boolean) {
        sendItem?.isEnabled = set
        val drawable = resources.getDrawable(R.drawable.ic_appbar_send)
        if (!set) {
            val grey = resources.getColor(R.color.grey_bright)
            drawable.mutate().setColorFilter(grey, PorterDuff.Mode.SRC_IN)
        }
        sendItem?.icon = drawable
    }

    final override val titleRes: Int get() = R.string.feedback_title

    fun getFlowTitle(): String? = AppHelper.resolveFlowTitle(fragmentId)

    // True only when the field exists and holds non-blank text; a missing view or field, "" or "
    // " all give false.
    open fun hasText(): Boolean {
        val textView = view?.findViewById<EditText>(R.id.feedback_text)
        return when (textView?.text.isNullOrBlank()) {
            true -> false
            else -> true
        }
    }

    final override val fragmentId: FragmentId
        get() = screen

    fun getFeatureOpenEvent(): CardAnimator? = AppHelper.buildFeatureOpenEvent(this)

    fun dismissDialog() {
        UiHelper.dismissOptionalDialog(this)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // standardFeedback is fixed to true, so the options menu, and with it the send action, is
        // always requested.
        if (standardFeedback) {
            setHasOptionsMenu(true)
        }
    }

    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.feedback, menu)
    }

    final override fun onPrepareOptionsMenu(menu: Menu) {
        // The send action must be the first item of the feedback menu. Every prepare sets it
        // from the current text, and the text watcher updates it.
        sendItem = menu.getItem(0)
        setSendEnabled(hasText())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!standardFeedback) {
            val view = view.findViewById<View>(R.id.standard_feedback)
            view?.visibility = View.GONE
        }
        val text = view.findViewById<EditText>(R.id.feedback_text)
        text?.hint = UiUtils.toDisplayString(hintResource)

        // The kind 0 watcher re-checks hasText on each change and updates the send action.
        view.findViewById<EditText>(R.id.feedback_text)
            ?.addTextChangedListener(FieldWatcher(this, 0))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_feedback, container, false)

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Consumes the send action; any other item goes to the base class.
            item.itemId == R.id.send -> {
                sendFeedback()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Version name of the installed package, or an empty string if the package lookup fails.
    val appVersion: String
        get() =
            try {
                requireActivity().packageManager
                    .getPackageInfo(requireActivity().packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }

    // The typed text (empty if the view is gone), the app version and the Android release are
    // passed as format arguments in that order.
    open fun sendFeedback() {
        val subject = emailSubject
        val text = getString(
            R.string.feedback_mail_text,
            view?.findViewById<EditText>(R.id.feedback_text)?.text ?: ""
            , appVersion,
            Build.VERSION.RELEASE
        )
        UiUtils.sendEmail(requireContext(), feedbackEmail, subject, text)
    }

    internal fun getTrackingInfo(): ScreenEvent? = UiHelper.createTrackingInfo(this)
}
