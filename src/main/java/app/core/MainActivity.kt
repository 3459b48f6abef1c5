/*
 * Hosts the app's fragments behind a toolbar and navigation drawer, and routes every screen change
 * through one BackStackNavigator. Requests for runtime permissions, the image picker and the
 * camera, and feature prompts all pass through shared state held here: one
 * PermissionDialogController, the saved image URI and handler id, and one pending feature prompt.
 * Fragment transactions are only allowed while canCommit is true. Work that arrives while they are
 * blocked is stored as a single pendingAction and runs in onResumeFragments. onCreate must run
 * first, because it creates the permission controller, the drawer and the navigator that later
 * calls use without null checks.
 */
package app.core

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.collection.LongSparseArray
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.drawerlayout.widget.DrawerLayout

import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.app.MainActivityImpl

import app.analytics.AnalyticsEvent
import app.analytics.LogCategory
import app.analytics.logMessage
import app.callbacks.SettingsDialogCallbacks
import grid.HomeScreenCardsFragment
import app.cards.Card
import app.cards.PermissionDialogCallbacks
import connection.ConnectionMonitor
import app.debug.DebugLogger
import app.dialog.AlertDialogFragment
import app.dialog.AlertDialogFragment as MessageDialogFragment
import executor.ExecutorHolder
import app.features.FeaturePrompt
import app.features.LocationDialogCallbacks
import grid.HomeScreenBaseFragment
import grid.HomeScreenCardManager
import app.grid.HomeScreenHost
import app.util.AppHelper
import app.login.MultiTaskLambda
import app.location.LocationChangeReceiver
import app.list.PreconditionType as ItemFlags
import app.list.FragmentId as LoginFragmentType
import app.permissions.PermissionResults
import app.prefs.FragmentCallbacks
import app.prefs.PermissionDialogController
import app.prefs.PreferenceStore
import app.prefs.TabletLayout
import app.prefs.UiUtils
import app.status.StatusNotificationController
import app.storage.SessionState
import tutorial.TutorialFragment
import app.ui.ActivityHelper
import app.builder.DialogBuilder
import app.ui3.BackStackNavigator
import app.ui3.BaseFragment
import app.ui3.DataStore
import app.ui3.DrawerItemUpdater
import app.ui3.AppPrecondition as EventTracker
import app.ui3.FeatureKey
import app.ui3.FragmentId
import app.ui3.FragmentType
import app.ui3.NavHost

import com.mikepenz.itemanimators.AlphaCrossFadeAnimator
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import de.daldetra.android.meinsws.master.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.Observer

/**
 * The class is abstract, but onCreate, startTutorial and initStatusNotification cast this to
 * MainActivityImpl, so any instance of another subclass fails with a ClassCastException in those
 * methods.
 */
abstract class MainActivity : BaseActivity(), DataStore, Observer, HomeScreenHost, NavHost {
    /**
     * Set by requestImagePick and takePhoto just before a launcher starts. Saved and restored with
     * the instance state under "URI" and "image_handler_id", so a result that arrives after the
     * activity is recreated still finds its handler and file.
     */
    var imageHandlerId: String? = null
    var imageUri: Uri? = null
    /**
     * Both subscriptions are created in onResume and disposed in onPause. Each onResume replaces
     * them with fresh ones.
     */
    private var loginDisposable: Disposable? = null
    private var notificationDisposable: Disposable? = null
    /**
     * Stays null until builder.build() in onCreate, so every use goes through a safe call, and
     * drawer updates made before then are dropped.
     */
    var drawer: Drawer? = null
    /**
     * When set, updateState uses it as the up indicator in back-arrow mode. When null,
     * setHomeAsUpIndicator(null) restores the theme default.
     */
    var homeIndicatorRes: Int? = null
    /**
     * Read once from R.bool.isTablet in onCreate. applyTabletLayout only changes the layout when
     * this is true.
     */
    var isTablet: Boolean = false
    // True on devices that cannot place phone calls: the contact screen then shows the numbers instead of call actions.
    val phoneCallsDisabled: Boolean
        get() = !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    /**
     * A single controller shared by every permission request. Each call to requestPermission
     * overwrites its activity, required flag and callbacks, so only the latest request gets the
     * result. Reading it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var _permissionCheck: PermissionDialogController
    /**
     * True from onCreate and onResumeFragments until onSaveInstanceState. It is exposed as
     * isAttached, and together with isResumed it decides whether permission results are delivered
     * at once or deferred.
     */
    private var canCommit: Boolean = false
    /**
     * Assigned by onFragmentVisibilityChanged unless keepTitle is true. updateState reads its
     * navigation mode, and onBackPressed hides the keyboard from its view.
     */
    var currentFragment: BaseFragment? = null
    /**
     * The language code at onCreate. onConfigurationChanged compares it against the new
     * configuration to decide whether to restart.
     */
    private var langInfo: String? = null
    /**
     * True only from the end of onResume until onPause. While it is false, navigateToFeature
     * queues a prompt instead of navigating.
     */
    private var isResumed: Boolean = false
    /**
     * Holds at most one deferred action. A later assignment replaces an earlier one that has not
     * run yet. onResumeFragments runs it once and then clears it.
     */
    private var pendingAction: PendingAction? = null
    /**
     * Gets the back press after an open drawer and before the back stack. Returning true from
     * handleBackPressed consumes the press.
     */
    var backPressHandler: ActivityHelper? = null
    /**
     * Created in onCreate only if not already initialized. navigateTo, onPause and startActivity
     * use it directly.
     */
    lateinit var fragmentNavigator: BackStackNavigator
    /**
     * The feature waiting to be opened or explained. handleFeaturePrompt resolves it, both when it
     * is set and on each precondition emission while resumed.
     */
    var pendingFeature: FeaturePrompt? = null
    var statusNotification: StatusNotificationController? = null
    /**
     * Navigating to this id pops to the root instead of pushing a new fragment. hasFragmentId
     * reports false for it.
     */
    val mainScreenId: FragmentType = FragmentType.FRAGMENT_MAIN_SCREEN
    /**
     * Holds the login/logout drawer subscription from onCreate. It is cleared in onDestroy, not in
     * onPause.
     */
    val disposables = CompositeDisposable()
    /**
     * Keyed by drawer item identifier and filled by createDrawerItem. updateExpandedState looks
     * each item's updater up here to refresh the item's state.
     */
    val itemHandlers = LongSparseArray<DrawerItemUpdater>()
    var currentTitle: CharSequence = ""
    /**
     * One-shot callbacks keyed by request code. onActivityResult invokes the matching entry and
     * removes it, so each fires at most once.
     */
    private val activityResultCallbacks = LinkedHashMap<Int, () -> Unit>()
    /**
     * Starts as true, so checkNotificationPermission asks for nothing until onResume pushes the
     * real NotificationManagerCompat value. Being a BehaviorSubject, it hands the current value to
     * each new subscriber such as the status controller.
     */
    val notificationsEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
    /**
     * Registered as field initializers so registration happens before STARTED, as
     * registerForActivityResult requires. MainActivityCallbacks takes the results: kind 1 a picked
     * image, kind 0 a taken picture.
     */
    private val pickImageLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { MainActivityCallbacks(this, 1).onActivityResult(it) }
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { MainActivityCallbacks(this, 0).onActivityResult(it) }

    /**
     * Navigates to the fragment of the given feature if it is available,
     * otherwise remembers it as a pending feature prompt and shows its message.
     */
    fun navigateToFeature(feature: FeatureKey, force: Boolean = false, enterAnim: Int = R.anim.enter): Boolean {
        var navigated = false
        // With no navigation target for the feature, the method returns false and neither
        // navigates nor queues a prompt.
        val config = BaseApplication.instance!!.createFeatureRegistry().getNavigationTarget(feature)
        if (config == null) {
            return navigated
        } else if (config.isAvailable && isResumed) {
            val fragmentId = config.featureKey
            // A config whose featureKey is null returns false and does nothing else.
            if (fragmentId != null) {
                // Pushes onto the back stack with clearStack and isOverlay false. Passing the
                // feature makes navigateTo start a new tracked entry.
                navigateTo(fragmentId, true, force, false, enterAnim, false, feature)
                navigated = true
            }
        } else {
            // The prompt is stored on BaseFragment.mainActivity, the registered host, not
            // necessarily on this instance. Any previous prompt's dialog is dismissed first, so at
            // most one prompt is pending.
            val host = BaseFragment.mainActivity
            if (host != null) {
                val prompt = FeaturePrompt(feature)
                host.pendingFeature?.dialog?.dismiss()
                host.pendingFeature = prompt
                host.handleFeaturePrompt()
            }
        }
        // True only when navigateTo was called here. A queued prompt returns false even if
        // handleFeaturePrompt navigates at once.
        return navigated
    }

    /**
     * Bypasses the fragment factory and the same-id check in navigateTo, always using the
     * R.anim.enter animation.
     */
    fun showFragment(fragment: BaseFragment, addToBackStack: Boolean = false) {
        fragmentNavigator.navigate(fragment, true, R.anim.enter, addToBackStack)
    }

    override fun onFragmentVisibilityChanged(fragment: BaseFragment?, keepTitle: Boolean) {
        val fragmentId = fragment?.fragmentId
        // The main screen and MENU-mode fragments select their own drawer item, passing false so
        // the item click listener does not fire again. updateState is also posted for them after
        // the direct call below.
        if (fragmentId == mainScreenId) {
            drawer?.setSelection(mainScreenId.id.toLong(), false)
            runOnUiThread { updateState() }
        } else if (fragment?.navigationMode() == NavigationMode.MENU) {
            drawer?.setSelection(fragment.fragmentId.id.toLong(), false)
            runOnUiThread { updateState() }
        }
        // With keepTitle true, currentFragment and the title stay as they were, so updateState
        // still decides the back arrow from the previous fragment.
        if (!keepTitle) {
            currentFragment = fragment
            currentTitle = fragment?.resolveTitle() ?: ""
        }
        updateState()
        // Only the main screen, the cards screen and MENU-mode fragments get lock mode 0. Every
        // other fragment, including a null one (its id and mode are null, which fails every
        // equality test), gets lock mode 1.
        if (fragment?.fragmentId != mainScreenId &&
            fragment?.fragmentId != FragmentType.FRAGMENT_MAIN_SCREEN_CARDS &&
            fragment?.navigationMode() != NavigationMode.MENU
        ) {
            drawer?.drawerLayout?.setDrawerLockMode(1)
        } else {
            drawer?.drawerLayout?.setDrawerLockMode(0)
        }
    }

    fun requestImagePick(imageHandlerId: String) {
        // The id is stored before launching, so the picker result can be routed to the right
        // handler.
        this.imageHandlerId = imageHandlerId
        pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /**
     * Returns true when a request was started, and the callback later gets the grant result.
     * Returns false when notifications are already enabled, and the callback is never called.
     * Request code 7 is one of those onRequestPermissionsResult forwards to the controller.
     */
    fun checkNotificationPermission(callback: (Boolean) -> Unit): Boolean {
        if (notificationsEnabled.value == false) {
            requestPermission(
                false,
                BaseApplication.appHolder.getResourceString(R.string.alert_permission_dialog_notifications_info_text),
                "android.permission.POST_NOTIFICATIONS",
                7,
                FragmentCallbacks { granted -> callback(granted) },
                false
            )
            return true
        }
        return false
    }

    fun updateState() {
        // Toolbar setup
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.navigationMode = ActionBar.NAVIGATION_MODE_STANDARD
            actionBar.title = currentTitle
        }

        // Determine if back navigation is needed
        val currentFrag = currentFragment
        val navigationMode = currentFrag?.navigationMode()
        // The fragment's own navigation mode decides when both fragment and mode exist. Otherwise
        // the back stack does: no current fragment with two back stack entries gives the back
        // arrow, and with zero it gives the hamburger.
        val showBackButton = if (currentFrag != null && navigationMode != null) {
            navigationMode == NavigationMode.BACK_ARROW
        } else {
            supportFragmentManager.backStackEntryCount > 0
        }

        // Drawer setup
        val drawerInstance = drawer ?: return
        val actionBarDrawerToggle = drawerInstance.actionBarDrawerToggle
        val actionBar = supportActionBar
        if (actionBarDrawerToggle == null || actionBar == null) return

        if (showBackButton) {
            // Back arrow mode
            actionBarDrawerToggle.isDrawerIndicatorEnabled = false
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeActionContentDescription(R.string._navigate_back)
            homeIndicatorRes?.let {
                actionBar.setHomeAsUpIndicator(it)
            } ?: actionBar.setHomeAsUpIndicator(null)
        } else {
            // Hamburger menu mode
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        }
    }

    fun takePhoto(imageHandlerId: String) {
        this.imageHandlerId = imageHandlerId
        // Locale.US keeps the digits of the file name ASCII whatever the device locale.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val externalPicturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds its own random part between prefix and suffix and creates the empty
        // file at once, which the camera app then writes into.
        val photoFile = File.createTempFile("JPEG_${timestamp}_", ".jpg", externalPicturesDir)
        val photoUri = when {
            // The authority "$packageName.fileprovider" must match a FileProvider declared for
            // this package, or getUriForFile throws IllegalArgumentException.
            photoFile?.exists() == true -> FileProvider.getUriForFile(
                this,
                "$packageName.fileprovider",
                photoFile
            )
            else -> null
        }
        // imageUri is stored before the launch so the result handler and onSaveInstanceState can
        // find it. If no URI was made, it is set to null and the camera is not launched.
        imageUri = photoUri
        photoUri?.let { takePictureLauncher.launch(it) }
    }

    fun updateExpandedState(item: IDrawerItem<*, *>) {
        try {
            val visible = isItemVisible(item)
            // Sub items are refreshed here only when the parent is collapsed or itself hidden. Sub
            // items of an expanded, visible parent appear in the drawer list and are updated as
            // they are passed.
            if (item.subItems != null && (!item.isExpanded || !visible)) {
                updateDrawerItems(item.subItems)
            }
            // The updater always changes the item model, whether or not the item is shown.
            itemHandlers.get(item.identifier)?.updateItem(item)
            // Only items whose parents are all expanded are pushed to the drawer for redrawing.
            if (isItemVisible(item)) {
                drawer?.updateItem(item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateDrawerItems(items: List<*>?) {
        if (items == null) {
            return
        }
        // Iterates over a copy, so changes made to the drawer's list while items are updated do
        // not disturb the loop.
        val itemList = ArrayList<Any?>(items)
        try {
            // an expanded parent is updated once all of its sub items have been passed
            var parentItem: IDrawerItem<*, *>? = null
            for (element in itemList) {
                // An element that is not an IDrawerItem throws ClassCastException here. The catch
                // below ends the whole pass at that point.
                val currentItem = element as IDrawerItem<*, *>
                // Example: for [A expanded, A1, A2, B], A is held, A1 and A2 (parent A) are
                // updated, then B's different parent flushes A before B. The resulting order is
                // A1, A2, A, B.
                if (parentItem != null && currentItem.parent !== parentItem) {
                    updateExpandedState(parentItem)
                    parentItem = null
                }
                if (currentItem.isExpanded) {
                    parentItem = currentItem
                    continue
                }
                updateExpandedState(currentItem)
            }
            // A held parent at the end of the list has no following item to flush it, so it is
            // updated here.
            if (parentItem != null) {
                updateExpandedState(parentItem)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Transactions are committed only between onResumeFragments and onSaveInstanceState.
    override val isAttached: Boolean get() = canCommit

    /**
     * Always reports the back press as handled, whatever onBackPressed did with it.
     */
    override fun handleBack(): Boolean = onBackPressed().let { true }

    override fun currentFragment(): BaseFragment? = currentFragment

    // The drawer mirrors the home cards, so it is refreshed when they change.
    override fun onCardsChanged(fragment: HomeScreenBaseFragment) = updateDrawerItems(drawer?.drawerItems)

    override fun hasFragmentId(fragmentId: FragmentId): Boolean {
        // False for the main screen and NOTHING, true for every other id.
        return !(fragmentId == mainScreenId || fragmentId == FragmentType.NOTHING)
    }

    override fun isTutorialEnabled(): Boolean = true

    override fun getTutorialName(): String = "apptutorial"

    override fun startTutorial() {
        // When AppHelper.isFieldEnabled is true, the main view is shown instead of the tutorial.
        // Otherwise the tutorial starts with bit 0x10 set on tutorialCount. The drawer selection
        // is cleared either way.
        if (AppHelper.isFieldEnabled(this)) {
            showMainView(true)
        } else {
            val impl = this as MainActivityImpl
            BaseApplication.appHolder.showTutorialFragment(this, this, impl.tutorialCount or 0x10, null)
        }
        drawer?.deselect()
    }

    private fun applyTabletLayout() {
        // Runs from onCreate and from configuration changes that keep the language. Both
        // containers must exist in the layout, or the !! throws.
        if (isTablet) {
            val mainLayout = findViewById<LinearLayout>(R.id.mainContainer)
            val contentLayout = findViewById<LinearLayout>(R.id.contentContainer)
            TabletLayout.applyTabletLayout(this, mainLayout!!, contentLayout!!)
        }
    }

    fun requestPermission(
        required: Boolean,
        descriptionText: String,
        requestedPermission: String,
        requestCode: Int,
        callbacks: FragmentCallbacks?,
        retry: Boolean
    ) {
        // Reconfigures the shared controller, so the callbacks of any earlier request still
        // waiting are replaced.
        val controller = _permissionCheck
        controller.activity = this
        controller.required = required
        controller.callbacks = callbacks
        // For either location permission, the network provider is checked first. A missing
        // LocationManager counts as disabled because of the != true test.
        if (listOf(
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"
            ).contains(requestedPermission)
        ) {
            val locationManager = ContextCompat.getSystemService(this, LocationManager::class.java)
            if (locationManager?.isProviderEnabled("network") != true) {
                // network location is off: ask the user to enable it first
                controller.dialog?.dismiss()
                val title = BaseApplication.appHolder.getResourceString(R.string.alert_location_title)
                val rightButtonText = BaseApplication.appHolder.getResourceString(R.string.alert_location_dialog_right_button_title)
                val dialog = AlertDialogFragment()
                val bundle = Bundle()
                bundle.putInt("arg_layout", R.layout.location_alert_dialog)
                bundle.putString("arg_title", title)
                bundle.putString("arg_leftbuttontext", null)
                bundle.putString("arg_rightbuttontext", rightButtonText)
                dialog.arguments = bundle
                // readArguments copies the bundle into the dialog's fields. With autoDismiss
                // false, the dialog stays until its callbacks dismiss it. No permission is
                // requested on this path, and the method returns early.
                dialog.readArguments()
                dialog.autoDismiss = false
                dialog.onCancelListener = controller
                dialog.callbacks = LocationDialogCallbacks(dialog, controller, this)
                dialog.showDialog(controller.activity?.supportFragmentManager, "location dialog")
                controller.dialog = dialog
                return
            }
        }
        // Recorded on every path that reaches a permission check, but not when the location dialog
        // returned above.
        PreferenceStore.putBoolean2("initial_permission_check_done", true)
        // An already granted permission posts true to the controller with no dialog at all.
        if (ContextCompat.checkSelfPermission(this, requestedPermission) != PackageManager.PERMISSION_GRANTED) {
            // The rationale check is false both on the very first request and after the user has
            // blocked further prompts. The per-permission flag tells these apart: the first call
            // sets the flag and shows the request dialog, and later calls with the flag set show
            // the settings dialog instead.
            if (!shouldShowRequestPermissionRationale(requestedPermission)) {
                if (PreferenceStore.getBoolean2("not_first_time_permission_check" + requestedPermission, false)) {
                    val dialog = controller.createDialog(descriptionText, requestedPermission, retry)
                    controller.dialog = dialog
                    dialog.callbacks = SettingsDialogCallbacks(controller, this)
                    controller.dialog?.showDialog(supportFragmentManager, "permission_dialog")
                    return
                }
                PreferenceStore
                    .putBoolean2("not_first_time_permission_check" + requestedPermission, true)
            }
            val dialog = controller.createDialog(descriptionText, requestedPermission, retry)
            controller.dialog = dialog
            // The request code travels with the callbacks, so the system result comes back through
            // onRequestPermissionsResult with the same code.
            dialog.callbacks = PermissionDialogCallbacks(requestCode, this, requestedPermission, controller)
            controller.dialog?.showDialog(supportFragmentManager, "permission_dialog")
        } else {
            controller.postResult(true)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 2222 does not act at once. It stores showMainView(true) as the pending
        // action, which runs in onResumeFragments once transactions are allowed.
        if (requestCode == 2222) {
            pendingAction = PendingAction { showMainView(true) }
        } else {
            // Any other code runs its one-shot callback, if any, and drops it.
            activityResultCallbacks[requestCode]?.invoke()
            activityResultCallbacks.remove(requestCode)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Keyboard failures are ignored, so back handling always continues.
        try {
            currentFragment?.view?.let { UiUtils.hideKeyboard(it) }
        } catch (e: Exception) {
        }
        // Order of handling: an open drawer is closed first, then backPressHandler gets the press,
        // and only then the fragment back stack is used.
        if (drawer?.isDrawerOpen == true) {
            drawer?.closeDrawer()
        } else {
            val handler = backPressHandler
            if (handler == null || !handler.handleBackPressed()) {
                currentFragment?.isAdded
                // With an empty back stack the press goes to the platform's default handling.
                // Otherwise the navigator pops.
                if (supportFragmentManager.backStackEntryCount <= 0) {
                    super.onBackPressed()
                } else {
                    fragmentNavigator.popBackStackTo(1, null)
                }
            }
        }
    }

    override fun onResumeFragments() {
        // canCommit is set before the pending action runs so that action can commit fragment
        // transactions. The action is cleared after running, so it runs only once.
        canCommit = true
        pendingAction?.run()
        pendingAction = null
        super.onResumeFragments()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // canCommit goes false before super saves state, so later permission results are deferred
        // rather than committed. The image URI and handler id are saved for the pending camera or
        // picker result.
        canCommit = false
        imageUri?.let { outState.putString("URI", it.toString()) }
        imageHandlerId?.let { outState.putString("image_handler_id", it) }
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Empty arrays, as from a cancelled request, are ignored entirely, and the controller gets
        // no result.
        if (grantResults.isEmpty() || permissions.isEmpty()) {
            return
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results are delivered now only while resumed and able to commit. Otherwise they are
        // wrapped in PermissionResults as the pending action and replayed in onResumeFragments.
        if (isResumed && canCommit) {
            // Only the listed request codes reach the controller, and only the first grant result
            // is checked.
            if (requestCode == 1 || requestCode == 4 || requestCode == 5 || requestCode == 5 || requestCode == 7) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    _permissionCheck.postResult(true)
                } else {
                    _permissionCheck.postResult(false)
                }
            }
        } else {
            // handled once fragments can be committed again
            pendingAction = PermissionResults(grantResults, requestCode, this)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.apply {
            if (containsKey("URI")) {
                // The URI is restored from its saved string form, matching the toString() written
                // in onSaveInstanceState.
                imageUri = Uri.parse(getString("URI"))
            }
            if (containsKey("image_handler_id")) {
                imageHandlerId = getString("image_handler_id")
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Compares only the first locale's language code, so other configuration changes do not
        // restart the activity.
        val currentLanguage = newConfig.locales.get(0).language
        val previousLanguage = langInfo
        // Example: "de" at creation and "en" now restarts the activity with its own intent.
        // Because this is the current intent, the overridden startActivity skips its animation
        // cancelling.
        if (previousLanguage != null && currentLanguage != previousLanguage) {
            // restart to apply the new language
            langInfo = currentLanguage
            val activityIntent = intent
            finish()
            startActivity(activityIntent!!)
        } else {
            applyTabletLayout()
        }
    }

    /**
     * The splash screen must be installed before super.onCreate. BaseFragment.mainActivity is set before
     * any fragment is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // The controller exists before any fragment or permission request can use it.
        _permissionCheck = PermissionDialogController()
        // canCommit is true from creation, so transactions started in onCreate, such as the first
        // navigateTo below, are allowed.
        canCommit = true
        isTablet = resources.getBoolean(R.bool.isTablet)
        BaseFragment.mainActivity = this
        setContentView(R.layout.activity_main_v2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.app_name)
        val drawerBuilder = DrawerBuilder().withActivity(this)
        // This inflated DrawerLayout is not attached (attach is false). It only gives the
        // ActionBarDrawerToggle a layout to work with.
        val materialDrawerLayout = layoutInflater
            .inflate(
                com.mikepenz.materialdrawer.R.layout.material_drawer,
                findViewById<ViewGroup>(android.R.id.content),
                false
            )
            .findViewById<DrawerLayout>(com.mikepenz.materialdrawer.R.id.material_drawer_layout)

        val drawerToggle = ActionBarDrawerToggle(
            this,
            materialDrawerLayout,
            toolbar,
            R.string._home_menu_open,
            R.string._home_menu_close
        )
        drawerToggle.syncState()

        val builder = drawerBuilder
            .withActionBarDrawerToggle(drawerToggle)
            .withToolbar(toolbar)
            .withOnDrawerNavigationListener { _ ->
                onBackPressed()
                true
            }
            .withHasStableIds(true)
            .withItemAnimator(AlphaCrossFadeAnimator())
            .withOnDrawerItemClickListener { _, _, drawerItem ->
                onDrawerItemSelected(drawerItem.identifier)
                false
            }
            .withSavedInstance(savedInstanceState)

        // Drawer Items
        val impl: MainActivity = this as MainActivityImpl
        // Every item is created with selectable false. Selection is set explicitly in
        // onFragmentVisibilityChanged.
        val mainItem = impl.createDrawerItem(
            DrawerItemUpdater(impl.mainScreenId.id.toLong(), impl, 0, R.string.navigation_drawer_title,
                R.drawable.ic_see_through, R.drawable.ic_see_through), false
        )
        val settingsItem = impl.createDrawerItem(
            DrawerItemUpdater(FragmentType.FRAGMENT_SETTINGS.id.toLong(), impl, 0, R.string.navigation_category_settings_title,
                R.drawable.ic_sidemenu_settings_enabled, R.drawable.ic_sidemenu_settings_enabled), false
        )
        val tutorialItem = impl.createDrawerItem(
            DrawerItemUpdater(FragmentType.FRAGMENT_TUTORIAL.id.toLong(), impl, 0, R.string.navigation_category_tutorial_title,
                R.drawable.ic_sidemenu_tutorial_enabled, R.drawable.ic_sidemenu_tutorial_enabled), false
        )
        // Only the feedback item gets precondition flags and a separate disabled icon. The other
        // items pass 0 and the same icon twice.
        val feedbackFlags = ItemFlags.USER_AUTHENTICATED.toInt() or EventTracker.NEED_STATE_ONLINE.toInt() or
            ItemFlags.IS_NOT_MAINTENANCE.toInt()
        val feedbackItem = impl.createDrawerItem(
            DrawerItemUpdater(FragmentType.FRAGMENT_FEEDBACK.id.toLong(), impl, feedbackFlags, R.string.navigation_category_feedback_title,
                R.drawable.ic_sidemenu_feedback_enabled, R.drawable.ic_sidemenu_feedback_disabled), false
        )
        val myDeviceItem = impl.createDrawerItem(
            DrawerItemUpdater(FragmentType.FRAGMENT_MY_DEVICE.id.toLong(), impl, 0, R.string.navigation_category_my_device_title,
                R.drawable.ic_sidemenu_yourdevice_enabled, R.drawable.ic_sidemenu_yourdevice_enabled), false
        )
        val aboutItem = impl.createDrawerItem(
            DrawerItemUpdater(FragmentType.FRAGMENT_ABOUT.id.toLong(), impl, 0, R.string.navigation_category_about_title,
                R.drawable.ic_sidemenu_about_enabled, R.drawable.ic_sidemenu_about_enabled), false
        )
        builder.addDrawerItems(
            mainItem, settingsItem, tutorialItem, feedbackItem, myDeviceItem, aboutItem,
            impl.createDrawerItem(
                DrawerItemUpdater(FragmentType.FRAGMENT_CONTACT.id.toLong(), impl, 0, R.string.navigation_category_contact_title,
                    R.drawable.ic_sidemenu_contact_enabled, R.drawable.ic_sidemenu_contact_enabled), false
            )
        )
        // The login and logout items are not added to the builder. The subscription below inserts
        // whichever one matches the session state.
        val loginItem = impl.createDrawerItem(
            DrawerItemUpdater(LoginFragmentType.FRAGMENT_M2GO_LOGIN.id.toLong(), impl, 0, R.string.m2go_side_menu_r001_login_title,
                R.drawable.ic_sidemenu_login_notloggedin, R.drawable.ic_sidemenu_login_notloggedin), false
        )
        val logoutItem = impl.createDrawerItem(
            DrawerItemUpdater(LoginFragmentType.FRAGMENT_M2GO_LOGOUT.id.toLong(), impl, 0, R.string.m2go_side_menu_r001_logout_title,
                R.drawable.ic_sidemenu_login_loggedin, R.drawable.ic_sidemenu_login_loggedin), false
        )

        // Setup login/logout items
        val loginState = ConnectionMonitor.getInstance().stateObservable
            .flatMap { SessionState.observeSession() }
            .flatMap { session -> SessionState.observeLoggedIn(session) }
        disposables.add(UiUtils.applySchedulers(loginState).subscribe { loggedIn ->
            drawer?.removeItems(loginItem.identifier, logoutItem.identifier)
            drawer?.addItem(if (loggedIn) logoutItem else loginItem)
        })

        val builtDrawer = builder.build()
        drawer = builtDrawer
        // The touch listener returns false, so touches are never consumed by it.
        builtDrawer?.adapter?.withOnTouchListener { _, _, _, _, _ -> false }
        drawer?.deselect()

        // Only the supplier is stored. It runs when the store asks for default cards.
        val defaultCards: () -> MutableList<Card>? = { MultiTaskLambda(this, 17)() as MutableList<Card> }
        AppHelper.getDefaultStore().setDefaultCards(defaultCards)

        // An existing navigator is kept rather than replaced.
        if (!::fragmentNavigator.isInitialized) {
            fragmentNavigator = BackStackNavigator(supportFragmentManager, this)
        }

        // The first screen is the fragment of the first drawer item, which is the main screen item
        // added first above.
        drawer?.let {
            navigateTo(
                BaseApplication.instance!!
                    .findFragmentId((it.drawerItems[0] as IDrawerItem<*, *>).identifier.toInt())
            )
        }

        initStatusNotification()
        langInfo = Locale.getDefault().language
        applyTabletLayout()

        if (savedInstanceState != null) {
            // A positive saved JUMP value is copied back into the intent extra. Zero or a missing
            // key leaves the intent unchanged.
            val jump = savedInstanceState.getInt("JUMP", 0)
            jump.takeIf { it > 0 }?.let { jumpValue ->
                intent?.putExtra("JUMP", jumpValue)
            }
        }

        BaseApplication.instance!!.onMainActivityCreated(this)
        if (Build.VERSION.SDK_INT >= 30) {
            androidx.core.view.l_2.r(window)
        } else {
            window.setSoftInputMode(16)
        }
        // The intent is dispatched last, after the drawer, navigator and status controller exist.
        BaseApplication.instance!!.dispatchIntent(intent)
    }

    override fun onDestroy() {
        // Only the activity's disposables are cleared here. The status controller keeps its own
        // set.
        disposables.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent lets onPostResume read the JUMP extra of the new intent.
        setIntent(intent)
        BaseApplication.instance!!.dispatchIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        super.onOptionsItemSelected(item)

    override fun onPause() {
        // Both receivers were registered on the application context in onResume, so they are
        // unregistered there. Unregistering from another context would throw.
        BaseApplication.appHolder.getAppContext().applicationContext.unregisterReceiver(ConnectionMonitor.receiver)
        BaseApplication.appHolder.getAppContext().applicationContext.unregisterReceiver((LocationChangeReceiver.receiverLazy.value as LocationChangeReceiver))
        ConnectionMonitor.getInstance()?.deleteObserver(this)
        kotlin.jvm.internal.x_2.o()?.deleteObserver(this)
        val connectionMonitor = ConnectionMonitor.getInstance()
        // The monitor is paused, and its scheduled check is cancelled and removed from the
        // executor maps so it cannot run in the background.
        connectionMonitor.isPaused = true
        val checkTask = connectionMonitor.checkTask
        ExecutorHolder.futures[checkTask]?.cancel(true)
        ExecutorHolder.runnables.remove(checkTask)
        // From here until the next onResume, navigateToFeature queues prompts instead of
        // navigating.
        isResumed = false
        val navigator = fragmentNavigator
        // Running enter and exit animations are cut to zero length and cancelled so they do not
        // continue while paused.
        navigator.currentFragment?.animationSet?.apply {
            duration = 0L
            cancel()
        }
        navigator.previousFragment?.animationSet?.apply {
            duration = 0L
            cancel()
        }
        // These subscriptions are recreated in each onResume.
        loginDisposable?.dispose()
        notificationDisposable?.dispose()
        super.onPause()
    }

    override fun onPostResume() {
        super.onPostResume()
        ConnectionMonitor.getInstance().resume()
        val message = "postresume: " + intent.extras
        DebugLogger.instance.log(null, message, "intentstuff", null)
        // Anything that is not a FragmentId gives null and is ignored, as is NOTHING. The extra is
        // removed before navigating, so a jump happens only once, and it clears the back stack.
        val jumpTarget = intent?.getSerializableExtra("JUMP") as? FragmentId
        jumpTarget
            ?.takeIf { it != FragmentType.NOTHING }
            ?.let {
                intent.removeExtra("JUMP")
                navigateTo(it, clearStack = true)
            }
    }

    override fun onStart() {
        super.onStart()
        // Passes false on each start. onActivityResult queues the call with true.
        showMainView(false)
    }

    override fun onResume() {
        super.onResume()
        // Posted rather than called, so a queued feature prompt is handled after onResume has
        // finished and isResumed is true.
        UiUtils.mainHandler().post { handleFeaturePrompt() }
        BaseApplication.appHolder.getAppContext().applicationContext.registerReceiver(
            ConnectionMonitor.receiver,
            (BaseApplication.instance!! as ApplicationImpl).wifiFilter,
            2
        )
        BaseApplication.appHolder.getAppContext().applicationContext.registerReceiver(
            (LocationChangeReceiver.receiverLazy.value as LocationChangeReceiver),
            IntentFilter("android.location.PROVIDERS_CHANGED")
        )
        ConnectionMonitor.getInstance()?.addObserver(this)
        kotlin.jvm.internal.x_2.o()?.addObserver(this)
        kotlin.jvm.internal.x_2.o().refresh(this)
        if (PreferenceStore.getBoolean2("initial_permission_check_done", false)) {
            if (!PreferenceStore.getBoolean2("disableLogin", false)) {
            }
        }
        // Set before the precondition subscriptions, so their first emissions already see a
        // resumed activity.
        isResumed = true
        // Each precondition emission refreshes the toolbar and drawer indicator. The second
        // subscription retries the pending feature prompt.
        loginDisposable = UiUtils.applySchedulers(BaseApplication.instance!!.createFeatureRegistry().observePreconditions())
            .subscribe { updateState() }
        notificationDisposable = UiUtils.applySchedulers(BaseApplication.instance!!.createFeatureRegistry().observePreconditions())
            .subscribe { handleFeaturePrompt() }
        // Replaces the initial true with the real state. A false value makes
        // checkNotificationPermission request the permission.
        notificationsEnabled.onNext(NotificationManagerCompat.from(this).areNotificationsEnabled())
        BaseApplication.instance!!.onMainActivityResume(this)
    }

    fun createDrawerItem(handler: DrawerItemUpdater, selectable: Boolean): PrimaryDrawerItem {
        val item = PrimaryDrawerItem()
        // The updater's id is both the drawer identifier and the key into itemHandlers, linking
        // click, update and lookup.
        val identifier = handler.id
        item.withIdentifier(identifier)
        item.withEnabled(true)
        item.withSelectable(selectable)
        item.withSelectedTextColorRes(R.color.sidemenu_selected_text_color)
        item.withSelectedColorRes(R.color.sidemenu_selected_background)
        item.withTextColorRes(R.color.sidemenu_text_color)
        item.withTypeface(ResourcesCompat.getFont(this, R.font.themefont_medium))
        item.subItems?.forEach { (it as IDrawerItem<*, *>).withParent(item) }
        item.withPostOnBindViewListener(androidx.work.impl.model.a_2(27))
        // The updater sets the item's initial state before the item is returned.
        handler.updateItem(item)
        // A later item with the same id replaces the earlier updater.
        itemHandlers.put(identifier, handler)
        return item
    }

    fun handleFeaturePrompt() {
        val prompt = pendingFeature ?: return
        val registry = BaseApplication.instance!!.createFeatureRegistry()
        val config = registry.getNavigationTarget(prompt.feature)
        var suppressed = false
        val available: Boolean
        val message: String?
        val title: String?
        if (config != null && BaseFragment.mainActivity != null) {
            available = config.isAvailable
            val key = config.feature
            val code = config.valueRes
            // The suppression check and the blocking title are only looked up when valueRes is
            // present, so without it no message dialog can appear.
            if (code != null) {
                suppressed = BaseApplication.instance!!.createFeatureRegistry().isPending(code, key)
            }
            message = config.getValue()
            title = if (code != null) {
                BaseApplication.instance!!.createFeatureRegistry().getBlockingTitle(code, key)
            } else {
                null
            }
        } else {
            available = true
            title = null
            message = null
        }
        val fragmentId = config?.featureKey
        if (fragmentId != null && fragmentId != FragmentType.NOTHING && available) {
            val shownAt = prompt.shownAt
            val timeout = prompt.timeout
            // A prompt without both shownAt and timeout always navigates. With shownAt at time t
            // and a timeout of 5000 ms, a call at t+3000 navigates but one at t+6000 does not. The
            // prompt is cleared either way.
            if (shownAt == null || timeout == null || Date().time < shownAt.time + timeout) {
                BaseFragment.mainActivity?.navigateTo(fragmentId, true, true, false, feature = prompt.feature)
            }
            val host = BaseFragment.mainActivity
            if (host != null) {
                host.pendingFeature?.dialog?.dismiss()
                host.pendingFeature = null
            }
            prompt.dialog?.dismiss()
        } else if (!suppressed && title != null && message != null && message != prompt.lastMessage) {
            prompt.dialog?.dismiss()
            prompt.lastMessage = message
            var dialog: MessageDialogFragment? = null
            val host = BaseFragment.mainActivity
            if (host != null) {
                val fragmentManager = host.supportFragmentManager
                val builder = DialogBuilder(22, false)
                val messageDialog = MessageDialogFragment()
                dialog = messageDialog
                builder.dialog = messageDialog
                builder.setTitle(title)
                builder.setMessage(message)
                builder.addButton(1, "Ok", null, true)
                messageDialog.showDialog(fragmentManager, "FeatureStartPA")
            }
            // If no host is registered, the dialog stays null but lastMessage is already updated,
            // so the same message is not attempted again.
            prompt.dialog = dialog
        } else if (suppressed) {
            // A suppressed prompt closes its dialog but stays pending.
            prompt.dialog?.dismiss()
        }
    }

    fun initStatusNotification() {
        // The controller is built only once per activity instance.
        if (statusNotification == null) {
            val activity = this as MainActivityImpl
            val controller = StatusNotificationController()
            val states = controller.states
            states.put(1, true)
            states.put(StatusNotificationController.INITIAL_STATE, true)
            controller.mainActivity = activity
            controller.statusText = activity.findViewById<TextView>(R.id.status_notification_text)
            controller.statusView = activity.findViewById<View>(R.id.status_notification)
            // The parent of the status view must be a LinearLayout, or this cast throws.
            controller.statusContainer = controller.statusView.parent as LinearLayout
            // The notifications-enabled stream is followed only when this preference is true.
            // Connection state is always followed, and both subjects replay their current value at
            // once.
            val enabled = PreferenceStore.getBoolean2("is_notification_status_enabled", true)
            val controllerDisposables = controller.disposables
            if (enabled) {
                controllerDisposables.add(
                    controller.mainActivity.notificationsEnabled.subscribe(
                        { controller.onNotificationsEnabledChanged(it) },
                        { it.printStackTrace() }
                    )
                )
            }
            controllerDisposables.add(
                ConnectionMonitor.getInstance().stateObservable.subscribe(
                    { controller.onConnectionStateChanged(it) },
                    { it.printStackTrace() }
                )
            )
            controller.update()
            // Assigned after update(), so statusNotification is non-null only for a fully set up
            // controller.
            statusNotification = controller
        }
    }

    override fun startActivity(intent: Intent) {
        var componentName: ComponentName? = null
        // A resolution error is treated the same as no handler found.
        try {
            componentName = intent.resolveActivity(packageManager)
        } catch (e: Exception) {
        }
        if (componentName != null) {
            // Animations are stopped only when leaving for a different intent. Restarting with the
            // activity's own intent skips this.
            if (this.intent != intent) {
                val navigator = fragmentNavigator
                navigator.currentFragment?.animationSet?.apply {
                    duration = 0L
                    cancel()
                }
                navigator.previousFragment?.animationSet?.apply {
                    duration = 0L
                    cancel()
                }
            }
            super.startActivity(intent)
        } else {
            // With no handler, nothing starts: the event is logged and a snackbar is shown. The !!
            // throws if no content view exists.
            logMessage(LOG_TAG, LogCategory.M2LogCategoryGeneral, "no activity available to handle action", null)
            var contentView: View? = findViewById(android.R.id.content)
            if (contentView == null) {
                contentView = window.decorView.findViewById(android.R.id.content)
            }
            UiUtils.showSnackbar(contentView!!, R.string.alert_no_suitable_app_found, 0, null, null)
        }
    }

    override fun update(observable: java.util.Observable, arg: Any?) {
        // Observer callbacks can come from any thread, so the toolbar refresh is posted to the UI
        // thread. The application hook runs on the calling thread.
        runOnUiThread { updateState() }
        BaseApplication.instance!!.onMainActivityUpdate(this, observable, arg)
    }

    fun navigateTo(
        fragmentId: FragmentId,
        addToBackStack: Boolean = false,
        force: Boolean = false,
        clearStack: Boolean = false,
        enterAnim: Int = R.anim.enter,
        isOverlay: Boolean = false,
        feature: FeatureKey? = null
    ) {
        // Only clearing calls are moved to the UI thread. Others run on whatever thread called.
        if (clearStack && Looper.getMainLooper() != Looper.myLooper()) {
            runOnUiThread { navigateTo(fragmentId, addToBackStack, force, clearStack, enterAnim, false, feature) }
            return
        }
        // Navigating to the current id is a no-op unless force is true.
        if (fragmentNavigator.currentFragmentId == fragmentId && !force) {
            return
        }
        // Example: with 3 back stack entries, the stack is popped to the root and the method stops
        // there. With 0 entries, it continues and creates the main screen fragment.
        if (fragmentId == mainScreenId) {
            val backStackEntryCount = supportFragmentManager.backStackEntryCount
            fragmentNavigator.popToRoot()
            if (backStackEntryCount > 0) {
                return
            }
        }
        if (clearStack) {
            fragmentNavigator.popToRoot()
        }
        var fragment: BaseFragment? = (BaseApplication.instance!! as ApplicationImpl)
            .createContextBinder(this)
            .createFragment(fragmentId, false)
        // When the factory has no fragment for this id, a home card with at least one child card
        // opens as a HomeScreenCardsFragment. Its back stack tag is the card id.
        if (fragment == null) {
            // cards with child cards are shown as a card list
            val card = HomeScreenCardManager.findCardById(fragmentId, AppHelper.getDefaultStore().cards)
            // A card with an empty child list is treated like a missing card.
            val childCards = card?.children?.takeIf { it.isNotEmpty() }
            fragment = if (card != null && childCards != null) {
                val name = card.title ?: ""
                // The card's flowId is both the "card_id" argument and, as a string, the
                // fragment's deviceKey.
                val backStackId = card.flowId
                val bundle = Bundle()
                bundle.putParcelableArrayList("card_list", childCards)
                bundle.putString("card_name", name)
                bundle.putSerializable("card_id", backStackId)
                val cardListFragment = HomeScreenCardsFragment()
                cardListFragment.arguments = bundle
                cardListFragment.title = name
                cardListFragment.deviceKey = backStackId.toString()
                cardListFragment
            } else {
                null
            }
        }
        if (fragment != null) {
            fragmentNavigator.navigate(
                fragment,
                animation = enterAnim,
                useStack = addToBackStack,
                // A feature's screen starts a new entry, which its flow's screens return to.
                new = feature != null,
                tracking = feature,
                fastTrack = isOverlay
            )
        } else if (fragmentId == FragmentType.FRAGMENT_TUTORIAL && !TutorialFragment.isShowing) {
            BaseApplication.appHolder.showTutorialFragment(this, this, 1, null)
        }
        // Posted so the toolbar refresh runs after the navigator has switched fragments.
        runOnUiThread { updateState() }
    }

    fun onDrawerItemSelected(identifier: Long) {
        val id = identifier.toInt()
        // Each known drawer id logs its own analytics event. Unknown ids log nothing but still
        // navigate.
        if (id == FragmentType.FRAGMENT_SETTINGS.id) {
            AnalyticsEvent("m2go_side_menu_settings").log()
        } else if (id == FragmentType.FRAGMENT_CONTACT.id) {
            AnalyticsEvent("m2go_side_menu_contact").log()
        } else if (id == FragmentType.FRAGMENT_TUTORIAL.id) {
            AnalyticsEvent("m2go_side_menu_tutorial").log()
        } else if (id == FragmentType.FRAGMENT_FEEDBACK.id) {
            AnalyticsEvent("m2go_side_menu_feedback").log()
        } else if (id == FragmentType.FRAGMENT_MY_DEVICE.id) {
            AnalyticsEvent("m2go_side_menu_info").log()
        } else if (id == FragmentType.FRAGMENT_ABOUT.id) {
            AnalyticsEvent("m2go_side_menu_about").log()
        } else if (id == LoginFragmentType.FRAGMENT_M2GO_LOGIN.id) {
            AnalyticsEvent("m2go_side_menu_login").log()
        } else if (id == LoginFragmentType.FRAGMENT_M2GO_LOGOUT.id) {
            AnalyticsEvent("m2go_side_menu_logout").log()
        }
        // The main screen is posted to the main handler and never goes on the back stack. Every
        // other item navigates at once with addToBackStack true.
        if (identifier == mainScreenId.id.toLong()) {
            UiUtils.mainHandler().post { navigateTo(mainScreenId) }
        } else {
            navigateTo(BaseApplication.instance!!.findFragmentId(id), addToBackStack = true)
        }
    }

    companion object {
        private val LOG_TAG: String = MainActivity::class.java.simpleName

        /** An item is visible when all of its parents are expanded. */
        fun isItemVisible(drawerItem: IDrawerItem<*, *>): Boolean {
            // Example: a child of an expanded parent whose own parent is collapsed gives false
            // through the recursive call.
            if (drawerItem.parent == null) {
                return true
            }
            val parent = drawerItem.parent as IDrawerItem<*, *>
            if (parent.isExpanded) {
                return isItemVisible(parent)
            }
            return false
        }
    }
}
