/*
 * Builds a configurable dialog from either a custom view factory or an inflated layout resource.
 * It then fills in the title, description, buttons and an optional single-choice list from fields
 * that must be set before the view is created. Button settings live in buttonConfigs under slots 0
 * to 3, and onCreateView binds each slot to a left or right button. buttonViews collects every
 * bound button, so touch-outside closing and pause dismissal can count the visible ones.
 * readArguments is another source for the title and two buttons. Cancel and dismiss forward to
 * listeners and swallow their exceptions, and in landscape the window takes three quarters of the
 * display width.
 */
package app.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.common.PermissionDialogListener
import app.prefs.UiUtils
import app.ui.PickerContent
import app.ui3.BaseDialogFragment
import contacts.ClickHandler
import de.daldetra.android.meinsws.master.R

/**
 * Eine anpassbare Alert-Dialog Fragment-Implementierung
 */
class AlertDialogFragment : BaseDialogFragment() {
    /**
     * Shown in the title view only when non-null and non-empty; otherwise that view is hidden.
     */
    var title12: String? = null
    var description: CharSequence? = null
    @JvmField
    var closeOnTouchOutside = false
    /**
     * Also drives the progress spinner: when true, the spinner is shown and the screen is kept on
     * until dismissal, and onPause closes the dialog if no button is visible.
     */
    var dismissOnPause = false

    /**
     * Only used when singleChoice is true and the array is non-empty.
     */
    var items: Array<CharSequence>? = null
    /**
     * Index of the radio button checked at creation; an index outside items leaves every button
     * unchecked.
     */
    var checkedItem = 0
    var singleChoice = false
    /**
     * Attached to every radio button; the clicked button's id equals its item index.
     */
    var itemClickListener: View.OnClickListener? = null
    var cancelListener: DialogInterface.OnCancelListener? = null
    var dismissListener2: DialogInterface.OnDismissListener? = null
    lateinit var mView: View
    private var progressBar: ProgressBar? = null

    /**
     * When set, its createView result replaces inflating layoutRes.
     */
    internal var customViewFactory: PickerContent? = null

    var customContentProvider: PickerContent?
        get() = customViewFactory
        set(value) { customViewFactory = value }

    /**
     * onCreateView only looks at keys 0 to 3, so this must be filled before the view is created; a
     * config's kind, not its key, picks the target button.
     */
    val buttonConfigs = HashMap<Int, ButtonConfig>()
    var layoutRes = R.layout.dialog_custom_alert
    @JvmField
    var cancelable = true
    /**
     * Bottom margin in pixels between radio items, from 15 dp.
     */
    var itemSpacing = UiUtils.dpToPx(15)

    /**
     * Rebuilt on every onCreateView and holds each button found in the layout, hidden ones
     * included.
     */
    val buttonViews = ArrayList<Button>()

    var layoutId: Int
        get() = layoutRes
        set(value) { layoutRes = value }

    var isCloseOnTouchOutside: Boolean
        get() = closeOnTouchOutside
        set(value) { closeOnTouchOutside = value }

    var onCancelListener: DialogInterface.OnCancelListener?
        get() = cancelListener
        set(value) { cancelListener = value }

    /** Receives the clicks of the buttons set up by [readArguments]: left, then right. */
    var callbacks: PermissionDialogListener? = null

    /** Whether those buttons close the dialog after their callback ran. */
    var autoDismiss = true

    /**
     * Takes title and button texts from the arguments ("arg_title", "arg_leftbuttontext",
     * "arg_rightbuttontext"); a button whose text is missing is left out.
     */
    fun readArguments() {
        // Without arguments nothing changes; otherwise slots 0 and 1 are overwritten when their
        // text is present.
        val bundle = arguments ?: return
        title12 = bundle.getString("arg_title")
        bundle.getString("arg_leftbuttontext")?.let {
            // Must run before onCreateView, because buttonConfigs is only turned into buttons
            // there.
            buttonConfigs[0] = ButtonConfig(0, it, View.OnClickListener { callbacks?.dismissAndRun(); if (autoDismiss) UiUtils.dismissSafely(this) }, false)
        }
        bundle.getString("arg_rightbuttontext")?.let {
            buttonConfigs[1] = ButtonConfig(1, it, View.OnClickListener { callbacks?.openAppSettings(); if (autoDismiss) UiUtils.dismissSafely(this) }, false)
        }
    }

    private val left: Button? = buttonViews.find { button: Button -> button.id == R.id.btn_left }

    private val right: Button? = buttonViews.find { button: Button -> button.id == R.id.btn_right }

    override val themeResId: Int get() = R.style.AlertDialogStyle

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        try {
            val listener = cancelListener
            if (listener != null) {
                listener.onCancel(dialog)
            }
        } catch (e: Exception) {
        }
        // Calls the base class onDismiss directly, so this class's own onDismiss, and with it
        // dismissListener2, is not run from this path.
        super.onDismiss(dialog)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape gets the 75 percent centered size; any other orientation is made full screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeSize()
        } else {
            // Posted to the main thread so it runs after this callback returns; it makes the
            // window match the screen with a transparent status bar, and then restores focus to
            // the content.
            UiUtils.mainHandler().post({
                val params = dialog?.window?.attributes
                if (params != null) {
                    dialog!!.window!!.decorView.fitsSystemWindows = true
                    dialog!!.window!!.statusBarColor = Color.TRANSPARENT
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    dialog!!.window!!.attributes = params
                    view?.requestFocus()
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaced by the cancelable field in onCreateView.
        isCancelable = true
        animateOnStart = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A custom view factory takes precedence over layoutRes.
        mView = customViewFactory?.let { factory ->
            factory.createView(inflater, container)
        } ?: inflater.inflate(layoutRes, container)

        mView.findViewById<TextView>(R.id.title)?.let { tv ->
            val title = title12
            if (title != null && title.isNotEmpty()) {
                tv.visibility = View.VISIBLE
                tv.text = title
            } else {
                tv.visibility = View.GONE
            }
        }
        mView.findViewById<TextView>(R.id.description)?.let { tv ->
            val description = description
            if (description != null && description.isNotEmpty()) {
                tv.visibility = View.VISIBLE
                tv.text = description
            } else {
                tv.visibility = View.GONE
            }
        }

        // initialize imageviews if present
        initImageView(R.id.imgView)
        initImageView(R.id.imgViewBottom)

        /* switch off and reuse default statii */
        mView.findViewById<ProgressBar>(R.id.progress)?.let { value: ProgressBar ->
            if (dismissOnPause) {
                value.visibility = View.VISIBLE
                // Kept so that onViewCreated, which runs after this method, turns on keepScreenOn.
                progressBar = value
            } else {
                value.visibility = View.GONE
            }
        }
        mView.findViewById<ProgressBar>(R.id.progressHorizontal)?.let { pg: ProgressBar ->
            pg.visibility = View.GONE
        }
        mView.findViewById<TextView>(R.id.progressHorizontalText)?.let { tv: TextView ->
            tv.visibility = View.GONE
        }

        // set up buttons
        buttonViews.clear()
        // Example: configs at key 0 (kind 0) and key 1 (kind 1) show btn_left and btn_right, while
        // slots 2 and 3 bind btn_right_2 and btn_right_3 without config, which hides them.
        for (nextInt in 0..3) {
            val buttonId = when(nextInt) {
                1 -> R.id.btn_right
                2 -> R.id.btn_right_2
                3 -> R.id.btn_right_3
                else -> R.id.btn_left
            }
            if (buttonConfigs.containsKey(nextInt)) {
                // The config's kind chooses the button, so a config stored under one key can bind
                // a different slot's button.
                val configView = buttonConfigs[nextInt]?.kind?.let {
                    when(it) {
                        1 -> R.id.btn_right
                        2 -> R.id.btn_right_2
                        3 -> R.id.btn_right_3
                        else -> R.id.btn_left
                    }
                }?.let {
                buttonConfigs[nextInt]?.let { it1 -> bindButton( mView, it, it1) } }
                // When the config bound a button, the slot's default button is not touched;
                // otherwise the default is bound without config and hidden.
                if (configView != null) {
                    continue
                }
            }
            bindButton(mView, buttonId, null)
        }

        // a single visible button allows closing by touching outside
        if (closeOnTouchOutside == false) {
            // Example: with only the left button visible the count is 1 and an outside touch
            // closes the dialog; with two visible it stays false. Once true, the field stays true
            // on later view creation.
            closeOnTouchOutside = buttonViews.filter { button: Button ->
                button.visibility == View.VISIBLE }.size == 1
        }

        // Set here, after onCreate forced true, so the field's value is what applies.
        isCancelable = cancelable
        dialog?.setCanceledOnTouchOutside(closeOnTouchOutside)

        val items = items
        if (items != null && items.isNotEmpty()) {
            val contentView = mView
            if (singleChoice) {
                // The layout must contain singleChoiceItems when singleChoice is set; without it
                // this fails.
                var view = contentView.findViewById<View>(R.id.singleChoiceItems)
                view.visibility = View.VISIBLE
                val vg = view as LinearLayout
                layoutInflater?.let { inflater ->
                    val spacing = itemSpacing
                    items.forEachIndexed { index: Int, cs: CharSequence ->
                        view = inflater.inflate(R.layout.template_radio_button, vg, false)
                        val button = view as RadioButton
                        button.text = cs
                        // The id carries the item index, so itemClickListener can tell which item
                        // was clicked.
                        button.id = index
                        UiUtils.setDebouncedClickListener(itemClickListener, button)
                        button.isChecked = index == checkedItem
                            // Every item but the last gets a bottom margin; with 3 items, items 0
                            // and 1 get spacing.
                            if (index < items.size-1) {
                            var params = RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                                params.setMargins(0, 0, 0, spacing)
                            button.layoutParams = params

                            }
                        vg.addView(button)
                    }
                }
            }
        }
        return mView
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Undoes the keepScreenOn that onViewCreated sets when a progress bar is shown.
        view?.let { v ->
            if (v.keepScreenOn) {
                v.keepScreenOn = false
            }
        }
        // Exceptions from the listener are swallowed, so super.onDismiss always runs.
        try {
            val listener = dismissListener2
            if (listener != null) {
                listener.onDismiss(dialog)
            }
        } catch (e: Exception) {
        }
        super.onDismiss(dialog)
    }

    override fun onPause() {
        super.onPause()
        if (dismissOnPause) {
            // dismissAllowingStateLoss does not throw if the fragment state has already been
            // saved.
            if (buttonViews.all { button: Button ->
                    button.visibility != View.VISIBLE
                }) { // no user buttons
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Also applied on resume, so a dialog that opens in landscape gets the reduced width and
        // not only one rotated while open.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeSize()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // progressBar is set in onCreateView only when dismissOnPause is true.
        if (progressBar != null) {
            view.keepScreenOn = true
        }
        // Posted so that focus is requested after the view is attached, and only while the dialog
        // has a window.
        view.post {
            val params = dialog?.window?.attributes

            if (params != null) {
                view.requestFocus()
            }
        }
    }

    private fun applyLandscapeSize() {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                val size = Point()
                window.windowManager.defaultDisplay.getSize(size)
                // Example: a display 1080 px wide gives a dialog 810 px wide.
                val width: Int = (size.x * 0.75).toInt()
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER)
            }
        }
    }

    private fun initImageView(id: Int) {
        mView.findViewById<ImageView>(id)
    }

    /**
     * Returns null only when id is not in view. Otherwise the button is recorded once in
     * buttonViews and shown if config has a listener or uses the handler and its text is not
     * blank; in every other case it is hidden.
     */
    private fun bindButton(view: View, id: Int, config: ButtonConfig?): Button? {
        return view.findViewById<Button>(id)?.let { button ->
            if (!buttonViews.contains(button)) buttonViews.add(button)
            if (config != null && (config.listener != null || config.useHandler)) {
                config.text?.let { btext ->
                    if (btext.trim { it <= ' ' }.isNotEmpty()) {
                        button.text = btext
                        if (!config.useHandler) {
                            UiUtils.setDebouncedClickListener(config.listener, button)
                        } else {
                            // With useHandler, clicks go to a ClickHandler that holds the config
                            // and this fragment, in place of the debounced listener.
                            button.setOnClickListener(ClickHandler(1, config, this))
                        }
                        button.visibility = View.VISIBLE
                        return button
                    }
                }
            }
            button.visibility = View.GONE
            button
        }
    }
}
