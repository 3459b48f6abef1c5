/*
 * A dialog fragment base that wraps each subclass layout in a shared master layout, sets up a
 * close toolbar, adapts its containers to tablets and picks the window animation when it starts.
 * onCreate applies the no-title style with themeResId. onCreateView builds the view tree through
 * inflateContent. onViewCreated then finds the toolbar, configures it and the containers, and
 * starts content loading. On tablets the content container is kept in contentGroup and removed
 * from TabletLayout.savedBackgrounds when the view is destroyed. The fragment also acts as a
 * NavigationHost that hands back presses to its activity.
 */
package app.ui3

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.analytics.CardAnimator
import app.analytics.ContentLoader
import app.core.BaseApplication
import app.core.MainActivityBase
import app.login.ClickHandler2
import app.prefs.TabletLayout
import app.prefs.UiUtils
import app.reminder.ListenerDelegate
import de.daldetra.android.meinsws.master.R

open class BaseDialogFragment : AppCompatDialogFragment(), NavigationHost {
    var toolbar: Toolbar? = null

    var contentGroup: ViewGroup? = null
    /**
     * When set, its executeAll runs after the view is created, in place of loadContent.
     */
    var contentListener: CardAnimator? = null
    /**
     * Set after the first onStart that has a dialog; it is never reset here, so the pop animation
     * plays once per instance.
     */
    var animationPlayed: Boolean = false

    var titleText: String = ""
    var toolbarVisible = true
    var animateOnStart = true

    /**
     * Called after the framework's own dismiss handling, ahead of the options menu refresh.
     */
    var dismissListener: DialogInterface.OnDismissListener? = null

    open val title: String
        get() = titleText

    open val themeResId: Int
        get() = R.style.DialogFragmentTheme

    /**
     * 0 selects R.layout.fragment_dialog in onCreateView.
     */
    open val layoutResId: Int
        get() = 0

    /**
     * Resolved once at construction from the application context, because the fragment has no
     * context of its own until it is attached.
     */
    private val statusBarColor: Int =
        ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.material_white)

    private val disabledButton: Int =
        ContextCompat.getColor(BaseApplication.appHolder.getAppContext(), R.color.text_as_button_disabled)

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the tablet layout under the new configuration; view is null before
        // onCreateView, and setupContainers then does nothing.
        setupContainers(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before onCreateDialog builds the dialog, or it has no
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, themeResId)
    }

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateContent(this, if (layoutResId != 0) layoutResId else R.layout.fragment_dialog, inflater, container)
    }

    final override fun onDestroyView() {
        val cardBase = TabletLayout.savedBackgrounds
        // The content container is removed before super.onDestroyView releases the view.
        if (contentGroup != null) {
            cardBase.remove(contentGroup!!)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A failure in the listener or the menu refresh is printed and swallowed, so the dismiss
        // still completes.
        try {
            if (dismissListener != null) dismissListener!!.onDismiss(dialog)
            val host = activity as? MainActivityBase
            if (host != null) {
                val navigator = host.fragmentNavigator
                // Rebuilds the current fragment's options menu now that the dialog no longer
                // covers it.
                navigator?.currentFragment?.activity?.invalidateOptionsMenu()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    final override fun onStart() {
        super.onStart()

        val dialog = dialog
        if (dialog != null) {
            // On the first start the dialog pops in; later starts, such as returning from the
            // background, use the exit-only animation. animationPlayed is set even while
            // animateOnStart is false, so turning animation on afterwards gives exit-only.
            if (animateOnStart) {
                val window = dialog.window
                if (window != null) {
                    if (!animationPlayed) {
                        window.setWindowAnimations(R.style.dialog_animation_pop)
                    } else {
                        window.setWindowAnimations(R.style.dialog_animation_exit_only)
                    }
                }
            }
            animationPlayed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(R.id.toolbar)
        setupToolbar()
        setupContainers(view)
        // A set contentListener takes precedence; loadContent runs only without one and only for
        // ContentLoader subclasses.
        if (contentListener != null) {
            contentListener!!.executeAll()
        } else if (this is ContentLoader) {
            this.loadContent()
        }
    }

    open fun setupToolbar() {
        if (toolbar != null) {
            toolbar!!.setTitle(title)
            val actionbar = toolbar

            // A hidden toolbar is GONE, so it also gives up its layout space.
            actionbar!!.visibility = if (toolbarVisible) View.VISIBLE else View.GONE

            actionbar.setNavigationIcon(R.drawable.ic_appbar_close)
            actionbar.setNavigationOnClickListener(ClickHandler2(this, 29))
            actionbar.setNavigationContentDescription(R.string._close)
            actionbar.setOnMenuItemClickListener(ListenerDelegate(this))
        }
    }

    // Commits with state loss allowed so showing never fails after onSaveInstanceState
    final override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun showDialog(fragmentManager: FragmentManager?, tag: String?) {
        // A null manager makes this a silent no-op.
        if (fragmentManager != null) {
            show(fragmentManager, tag)
        }
    }

    fun setupContainers(view: View?) {
        if (view != null) {
            val host = activity as? MainActivityBase
            // Runs only on a tablet host and only when both containers exist; otherwise
            // contentGroup keeps its earlier value.
            if (host != null && host.isTablet) {
                val mainContainer = view.findViewById<ViewGroup>(R.id.mainContainer)
                val contentContainer = view.findViewById<ViewGroup>(R.id.contentContainer)
                if (mainContainer != null && contentContainer != null) {
                    contentGroup = contentContainer
                    TabletLayout.applyTabletLayout(host, mainContainer, contentContainer)
                }
            }
        }
    }

    fun registerHost() {
        UiUtils.dismissSafely(this)
    }

    final override fun runFragmentTransaction(fragment: BaseFragment, action: () -> Unit) {
        // The action runs at once, with no fragment transaction around it.
        action()
    }

    final override fun handleBack(): Boolean {
        // Returns false when the fragment is detached or has no activity; otherwise the activity
        // decides.
        return (isAdded && activity != null && (activity as NavigationHost).handleBack())
    }

    final override val isAttached: Boolean
        get() = isAdded

    final override fun hasFragmentId(id: FragmentId): Boolean {
        return false
    }

    final override fun onFragmentVisibilityChanged(fragment: BaseFragment?, returnedToForeground: Boolean) {
    }

    companion object {
        @JvmStatic
        fun inflateContent(fragment: BaseDialogFragment, layoutResId: Int, inflater: LayoutInflater, container: ViewGroup?): View {
            // The root is not attached to the container here; the fragment manager attaches the
            // returned view itself.
            val root = inflater.inflate(R.layout.dialog_master_layout, container, false)
            val content = root.findViewById<RelativeLayout>(R.id.contentContainer)
            // The focus_thief layout is added before the subclass content, so it comes first in
            // contentContainer.
            inflater.inflate(R.layout.focus_thief, content, true)
            inflater.inflate(layoutResId, content, true)
            return root
        }
    }
}
