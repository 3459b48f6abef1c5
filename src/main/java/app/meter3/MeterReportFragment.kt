/*
 * Runs a multi-step meter-reading flow in which the layout, tutorial pages and menu all depend on
 * fragmentId, and the shared reading source's state supplies the meter, its counters and its
 * energy type. Readings come from typed input, from speech results routed back through
 * onActivityResult, or alongside a scanned bitmap or base64 image restored in onViewCreated.
 * submitReadings turns the two input fields into CounterReading entries and checks each one
 * against its counter's last reading. It then either sends them through SIVClient when the
 * connection monitor reports ONLINE, or stores the meter and readings in the local database.
 * Companion fields such as the navigator cache and selectedMethod are shared by every instance, so
 * a method chosen on one step is still set when a later step submits.
 */
package app.meter3

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Base64
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import app.analytics.ScreenEvent
import app.analytics.Attachment as TrackingEvent
import app.analytics.TutorialEvent
import app.auth.GeneralState
import app.auth.SivError
import app.core.BaseApplication as ApplicationBase
import app.cards.CardItemView
import app.list.DateFormats
import app.consumption.ResultHandler
import app.database.DaoCallable
import app.database.Meter as MeterEntity
import app.dialog.AlertDialogFragment
import app.util.AppHelper
import app.common.AppHelpers
import app.list.FragmentId
import app.list.M2GoBaseFragment
import app.log.Logger2
import app.login.UiActionLambda
import app.meter2.CounterReading
import app.meter2.EnergyType
import app.meter4.InputMethod
import app.meter4.MapFunction
import app.meter4.DocumentLinkListener as ReadingSupplier
import app.meter4.ResponseMapper
import app.meter4.SaveCounterReadingsFunction
import app.ui.ActionClickListener
import app.ui.ActivityHelper
import app.ui3.BaseFragment
import app.ui3.Navigator
import app.ui3.TutorialHost
import app.util.applySchedulers
import app.util.observeOnMain
import app.util.toDisplayString
import at.lansarix.android.app.ApplicationImpl
import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase
import at.lansarix.android.m2go.network.client.SIVClient
import connection.ConnectionState
import fragments.FragmentFactory
import io.reactivex.Completable
import io.reactivex.Single
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.jvm.internal.x_2
import connection.ConnectionMonitor
import de.daldetra.android.meinsws.master.R
import tutorial.TutorialItem
import ui.form.NumberInputField

/**
 * One class serves every step of the flow: behaviour branches on fragmentId, and open members let
 * subclasses replace single actions.
 */
open class MeterReportFragment : M2GoBaseFragment(), TutorialHost {

    var busy: Boolean = false

    /**
     * Set before the view is created. onViewCreated shows it in the zoom image and writes a PNG
     * copy to the cache, and submitReadings re-encodes it as base64 for upload.
     */
    var scanBitmap: Bitmap? = null

    /**
     * Index 0 fills the primary input and index 1 the secondary input in onViewCreated. Further
     * entries are ignored, and a shorter list leaves the other field as it was.
     */
    var savedReadings: List<String>? = null

    /**
     * Decoded in onViewCreated. When it yields a bitmap, that bitmap replaces scanBitmap, so it is
     * the image submitReadings uploads.
     */
    var encodedImage: String? = null

    /**
     * Compared with InputMethod.pssTypeValue in onViewCreated to set the shared selectedMethod. A
     * value with no match sets it to null.
     */
    var methodName: String? = null

    /**
     * Stamped on every CounterReading built in submitReadings. When null, the time of the submit
     * is used.
     */
    var readingDate: Date? = null

    var position: Int = 0

    /** Failed submits in a row; the DB screen offers retry and skip after [maxFailures]. */
    var failureCount: Int = 0

    val maxFailures: Int = 3

    /** Whether the skip button was already added. */
    var retryShown: Boolean = false

    val version = 1

    /**
     * Two buttons with ids 1 (ok) and 0 (cancel) get ReportClickListener with codes 1 and 2, so
     * the listener decides per code what each press does.
     */
    open fun showDiscardDialog() {
        context
        val helper = ActivityHelper(22, false)
        helper.dialog = AlertDialogFragment()
        helper.setTitle(R.string.m2go_meter_report_r009_4_dialog_title)
        helper.setMessage(R.string.m2go_meter_report_r009_4_dialog_text)
        helper.addButton(1, R.string.m2go_meter_report_r009_4_ok,
            ReportClickListener(this, 1))
        helper.addButton(0, R.string.m2go_meter_report_r009_4_cancel,
            ReportClickListener(this, 2))

        helper.show(fragmentManager, "M2GoMeterReportFragment")
    }

    /**
     * The request code records which field the spoken number belongs to, so onActivityResult can
     * route it back to the primary or the secondary input. If no activity handles the intent, a
     * toast appears instead of the exception propagating.
     */
    @Suppress("DEPRECATION")
    fun startSpeechRecognition(primary: Boolean) {
        val sr = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        sr.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        val requestCode = if (primary) {
            REQUEST_CODE_VOICE_PRIMARY
        } else {
            REQUEST_CODE_VOICE_SECONDARY
        }
        try {
            startActivityForResult(sr, requestCode)
        } catch (notFound: ActivityNotFoundException) {
            BaseFragment.showToast(this, R.string.m2go_meter_report_r008_2_error_not_available_text)
        }
    }

    final override fun enableTutorial(enable: Boolean) {
        x_2.E(this, enable)
    }

    /**
     * The title is the inherited storagePreferencesKey value, not meterTitle.
     */
    final fun getToolbarTitle(): String = storagePreferencesKey

    /**
     * Only the scan-result step has a layout of its own; every other step uses the base fragment's
     * layout.
     */
    final override fun getLayoutRes(): Int {
        return if (fragmentId == FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT) {
            R.layout.fragment_meter_report_scan_result
        } else {
            super.getLayoutRes()
        }
    }

    /**
     * Back is allowed on steps without tutorial pages; on steps with pages it depends on
     * AppHelper.isFieldEnabled for this fragment.
     */
    final override fun isBackEnabled() = !hasTutorial() || AppHelper.isFieldEnabled(this)

    final fun onBackPressed() {
        AppHelper.enableField(this)
    }

    // Closing the tutorial marks it as seen.
    override fun onTutorialClosed() = onBackPressed()

    /**
     * Null on steps without a tutorial, so hosts treat such steps as having none.
     */
    override fun items(): List<*>? = getTutorialItems()

    override fun getNavigator(): Navigator {
        // This throws if no activity host is set. The cached factory is shared by all instances
        // and is rebuilt when the activity host changes.
        val host = BaseFragment.activityHost!!
        // The identity check (!==) means any different host object, even an equal one, forces a
        // new FragmentFactory.
        if (presenterCache == null || presenterHost !== host) {
            presenterCache = FragmentFactory(host, 4)
            presenterHost = host
        }
        return presenterCache!!
    }

    /**
     * Five steps get exactly two pages, built from index 0 and index 1 of the energy-type lookups
     * in the companion. Any other step returns null, which also makes hasTutorial false and
     * selects the close-only menu.
     */
    open fun getTutorialItems(): List<TutorialItem>? =
        when (fragmentId) {
            FragmentId.FRAGMENT_M2GO_METER_METHOD,
            FragmentId.FRAGMENT_M2GO_METER_MANUAL,
            FragmentId.FRAGMENT_M2GO_METER_VOICE,
            FragmentId.FRAGMENT_M2GO_METER_SCAN_RESULT,
            FragmentId.FRAGMENT_M2GO_METER_EDIT ->
                listOf(
                    AppHelpers.newTutorialPage(tutorialImage(0),
                        toDisplayString(tutorialTitle(0)),
                        toDisplayString(tutorialContent(0))),
                    AppHelpers.newTutorialPage(tutorialImage(1),
                        toDisplayString(tutorialTitle(1)),
                        toDisplayString(tutorialContent(1))))
            else -> null
        }

    /**
     * Logs a TutorialEvent with false; createTutorial builds one with true.
     */
    final fun showHelp() {
        TutorialEvent(false, fragmentId).log()
    }

    final fun ensureVisible() {
        x_2.x(this, true)
    }

    final val subtitle: String?
        get() = null

    final override fun hasTutorial() = getTutorialItems() != null

    final override fun setLoading(loading: Boolean) {
        x_2.x(this, loading)
    }

    final fun onResumeScreen() {
    }

    /**
     * checkCondition may return null. Only an explicit false leads to trackCondition(null); null
     * and true do nothing.
     */
    open fun checkMethodScreen() {
        val active = BaseFragment.checkCondition(this, "FRAGMENT_M2GO_METER_METHOD")
        if (active != null && !active) trackCondition(null)
    }

    /**
     * With saveDb true the flow finishes at once. Otherwise all customer data is reloaded,
     * ResponseMapper mode 2 handles a successful response before scheduling, and ResultHandler
     * mode 4 receives either the result or the error together with the toast text. The
     * subscription joins the fragment's disposables.
     */
    fun saveReadings(toastText: String, saveDb: Boolean) {
        if (saveDb) {
            finishWithToast(toastText)
        } else {
            val repo = (x_2.p() as ApplicationImpl).getReadingSource()
            val disposable = repo.loadAllCustomerData(true)
                .doOnSuccess { ResponseMapper(repo, 2)(it) }
                .applySchedulers()
                .subscribe { result, error -> ResultHandler(4, this, toastText)(result, error) }
            getDisposables().add(disposable)
        }
    }

    /**
     * The progress is dismissed before the toast shows. The flow state is then tracked with null,
     * and finally the source's readings are subscribed to with ReportLambda mode 0 handling each
     * update.
     */
    open fun finishWithToast(toastText: String) {
        dismissFirstProgress()
        (x_2.p() as ApplicationImpl).getDialogs().showToast(toastText)
        trackCondition(null)
        val repo = (x_2.p() as ApplicationImpl).getReadingSource()
        repo.subscribeToReadings(false) { ReportLambda(this, 0)(it) }
    }

    /**
     * Looked up on every access, so it is null before the view exists or when the current step's
     * layout has no such field. Callers therefore use ?. throughout.
     */
    val primaryInput: NumberInputField?
        get() = findInputView(R.id.m2go_meter_report_r004_1_primary_input) as NumberInputField?

    val secondaryInput: NumberInputField?
        get() = findInputView(R.id.m2go_meter_report_r004_1_secondary_input) as NumberInputField?

    val meterTitle: String
        get() = AppHelper.resolveFlowTitle(fragmentId) ?: ""

    /**
     * Only RESULT_OK results for the two voice request codes are handled, and only the first
     * recognition alternative is used. A parsed value of 42 is written to the field as "42.0",
     * because Double.toString always keeps a decimal part.
     */
    @Suppress("DEPRECATION")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val match = (requestCode == REQUEST_CODE_VOICE_PRIMARY || requestCode == REQUEST_CODE_VOICE_SECONDARY) &&
            resultCode == Activity.RESULT_OK
        if (match && data != null) {
            val result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val str = result?.get(0)
            if (str != null) {
                try {
                    val doubleValue = x_2.y(str)?.toDouble()
                    if (doubleValue != null) {
                        when (requestCode) {
                            REQUEST_CODE_VOICE_PRIMARY ->
                                primaryInput?.value = doubleValue.toString()
                            else ->
                                secondaryInput?.value = doubleValue.toString()
                        }
                    }
                } catch (e: ParseException) {
                    Logger2.shared.log(null, "Parsing $str to double failed", "ACTION_RECOGNIZE_SPEECH", null)
                }
            }
        }
        // Reached on every path, so requests not handled here still reach the base class.
        super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true)

        // On the method-choice step, a source that offers exactly one input method skips the
        // choice and opens that method's intro without a back-stack entry. With zero methods,
        // several methods or an unlisted one, the choice screen stays.
        if (fragmentId == FragmentId.FRAGMENT_M2GO_METER_METHOD) {
            val inputMethods = (x_2.p() as ApplicationImpl).getReadingSource().inputMethods
            if (inputMethods.size == 1) {
                when (inputMethods[0]) {
                    InputMethod.MANUAL -> showManualIntro(false)
                    InputMethod.SCAN -> showScanIntro(false)
                    InputMethod.VOICE -> showVoiceIntro(false)
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The edit step always gets the tutorial menu. Other steps get the close-with-tutorial menu
     * only when pages exist, and the close-only menu otherwise.
     */
    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (fragmentId == FragmentId.FRAGMENT_M2GO_METER_EDIT) {
            inflater.inflate(R.menu.tutorial_menu, menu)
        } else {
            val items = getTutorialItems()
            if (items != null && items.isNotEmpty()) {
                inflater.inflate(R.menu.close_with_tutorial_menu, menu)
            } else {
                inflater.inflate(R.menu.close_only_menu, menu)
            }
        }
    }

    /**
     * Items for which x_2.e returns true are consumed first. Exit tracks the condition with an
     * empty string, unlike the null used by finishWithToast.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        when {
            x_2.e(this, item.itemId) -> true
            item.itemId == R.id.action_exit -> {
                trackCondition("")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    /**
     * Restores the view in a fixed order: saved readings into the fields, then the scan bitmap
     * into the zoom image and the cache, then the base64 image (which overrides scanBitmap), then
     * the chosen method. It then subscribes to source state and runs the step-specific actions
     * last, so submitReadings on the DB step sees the restored fields, image and method.
     */
    @Suppress("DEPRECATION")
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passed on to UiActionLambda mode 20, which handles each state update from the reading
        // source.
        val dateFormat = (x_2.p() as ApplicationImpl).getDateFormats()

        val readings = savedReadings
        if (readings != null) {
            readings.getOrNull(0)?.let {
                primaryInput?.value = it
            }

            readings.getOrNull(1)?.let {
                secondaryInput?.value = it
            }
        }

        val zoomImage = view.findViewById<View>(R.id.zoomImage) as? ImageView
        val bitmap = scanBitmap
        if (bitmap != null) {
            zoomImage?.apply {
                setImageBitmap(bitmap)
                visibility = View.VISIBLE
            }

            val folder = File(context?.cacheDir, "scan_images")
            // The folder is created when missing. The bitmap is written whenever the folder exists
            // or could be created.
            if (folder.exists() || folder.mkdirs()) {
                // The file name is resolved to the second, in the form image_yyyyMMdd_HHmmss.png,
                // inside scan_images under the cache directory.
                val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imagename = "image_$timeStamp.png"
                val imagePath = "$folder/$imagename"

                try {
                    val fileOutputStream = FileOutputStream(imagePath)
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val base64 = encodedImage
        if (base64 != null) {
            // Decoding runs inside apply, so without a zoomImage view the base64 image is neither
            // shown nor copied into scanBitmap.
            zoomImage?.apply {
                val bytes = Base64.decode(base64, Base64.DEFAULT)
                val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                // decodeByteArray returns null for bytes that are not an image; in that case the
                // view and scanBitmap keep their previous state.
                if (bmp != null) {
                    setImageBitmap(bmp)
                    visibility = View.VISIBLE
                    scanBitmap = bmp
                }
            }
        }

        val method = methodName
        if (method != null) {
            // selectedMethod lives in the companion, so it stays set for later fragments until
            // another methodName is applied.
            selectedMethod =
                InputMethod.values().firstOrNull { it.pssTypeValue == method }
        }

        val meterScan = (x_2.p() as ApplicationImpl).getReadingSource()
        // Updates are delivered on the main thread, and the subscription joins the fragment's
        // disposables.
        val disposable = meterScan.state
            .observeOnMain()
            .subscribe(UiActionLambda(20, this, dateFormat))
        getDisposables().add(disposable)

        // The DB step submits as soon as its view exists, with the default flags: no back, not
        // optional, and no forced message.
        if (fragmentId == FragmentId.FRAGMENT_M2GO_METER_DB) {
            submitReadings(this)
        } else if (fragmentId == FragmentId.FRAGMENT_M2GO_METER_METHOD &&
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).resolveActivity(requireActivity().packageManager) == null
        ) {
            // Hide voice input when no speech recognizer is installed
            val voiceView = cardItemMap["FRAGMENT_M2GO_METER_METHOD_VOICE"]
            voiceView?.apply {
                visibility = View.GONE
            }
        }

        // x_2.d is called only on steps that have tutorial pages.
        val items = getTutorialItems()
        if (items != null && items.isNotEmpty()) x_2.d(this)
    }

    open fun showManualScreen() {
        navigate(FragmentId.FRAGMENT_M2GO_METER_MANUAL)
    }

    /**
     * The back flag controls addToBackStack. onCreate passes false so that the skipped choice
     * screen is not returned to.
     */
    open fun showManualIntro(back: Boolean) {
        navigate(FragmentId.FRAGMENT_M2GO_METER_MANUAL_INTRO, addToBackStack = back)
    }

    open fun showScanScreen(): BaseFragment? = navigate(FragmentId.FRAGMENT_M2GO_METER_SCAN)

    /**
     * Pairs a screen event named after meterTitle with a TutorialEvent flagged true; for a title
     * "Gas" the screen name is "Gas: Tutorial".
     */
    final override fun createTutorial(): TrackingEvent =
        x_2.B(ScreenEvent(meterTitle + ": Tutorial", activity), TutorialEvent(true, fragmentId))

    open fun showScanIntro(back: Boolean) {
        navigate(FragmentId.FRAGMENT_M2GO_METER_SCAN_INTRO, addToBackStack = back)
    }

    open fun showVoiceScreen() {
        navigate(FragmentId.FRAGMENT_M2GO_METER_VOICE)
    }

    open fun showVoiceIntro(back: Boolean) {
        navigate(FragmentId.FRAGMENT_M2GO_METER_VOICE_INTRO, addToBackStack = back)
    }

    /**
     * Periodic reading work is scheduled before the offline step is shown.
     */
    open fun showOfflineScreen() {
        val repo = (x_2.p() as ApplicationImpl).getReadingSource()

        repo.schedulePeriodicReadingWork()
        navigate(FragmentId.FRAGMENT_M2GO_METER_OFFLINE)
    }

    /**
     * The edit button (id 0) gets ActionClickListener code 14 with the target, and continue (id 1)
     * gets WarningClickListener carrying force and the message. Because the dialog is cancelable,
     * dismissing it triggers neither button. The tag is the runtime class name, so subclasses use
     * their own tag.
     */
    fun showWarningDialog(message: String, target: String?, force: Boolean) {
        context
        val helper = ActivityHelper(22, false)
        helper.dialog = AlertDialogFragment()
        helper.setTitle(R.string.m2go_meter_report_r009_1_warning_dialog_title)
        helper.setMessage(message)
        helper.addButton(0, R.string.m2go_meter_report_r009_1_warning_dialog_edit,
            ActionClickListener(14, target, this))
        helper.addButton(1, R.string.m2go_meter_report_r009_1_warning_dialog_continue,
            WarningClickListener(this, force, message))
        (helper.dialog as AlertDialogFragment).cancelable = true

        helper.show(fragmentManager, this::class.java.name)
    }

    companion object {

        /**
         * Shared by every instance and rebuilt by getNavigator whenever presenterHost differs from
         * the current activity host.
         */
        var presenterCache: FragmentFactory? = null

        private var presenterHost: Any? = null

        /**
         * Input method matching [methodName]
         */
        var selectedMethod: InputMethod? = null

        var voiceReady = false

        /**
         * Two distinct codes let onActivityResult tell which input field a speech result belongs
         * to.
         */
        private const val REQUEST_CODE_VOICE_PRIMARY = 10001
        private const val REQUEST_CODE_VOICE_SECONDARY = 10002

        /**
         * Reads the meter state once: meterId is kept as internalMessage, customerNumber falls
         * back to an empty string, and the first two counters are taken. Validation and sending
         * happen only when both meterId and a first counter exist; otherwise the call returns
         * without any effect.
         */
        fun submitReadings(
            fragment: MeterReportFragment,
            allowBack: Boolean = false,
            optional: Boolean = false,
            forcedMessage: String? = null
        ) {
            val appInstance = x_2.p() as ApplicationImpl
            val internalMessage: String?

            val repository = appInstance.getReadingSource()
            val stateValue = repository.state.value
            internalMessage = stateValue?.meterId
            val filterValue = stateValue?.customerNumber ?: ""
            val count1 = stateValue?.counters?.getOrNull(0)
            val count2 = stateValue?.counters?.getOrNull(1)

            val offline1 = fragment.primaryInput
            val readingInput1 = offline1?.numericValue

            val offline2 = fragment.secondaryInput
            val readingInput2 = offline2?.numericValue

            // The first entry is always added, with counter id "0" and an empty medium when there
            // is no first counter. The second entry is added only when a second counter exists. A
            // field with no numeric value gives a null reading.
            val readings = ArrayList<CounterReading>()

            val date = fragment.readingDate ?: Date()
            val date2 = fragment.readingDate ?: Date()
            readings.add(CounterReading(count1?.counterId ?: "0",
                date,
                readingInput1,
                count1?.mediumName ?: "",
                reportMethod = selectedMethod))
            count2?.let {
                readings.add(CounterReading(it.counterId,
                    date2,
                    readingInput2,
                    it.mediumName ?: "",
                    reportMethod = selectedMethod))
            }

            if (internalMessage != null && count1 != null) {
                val validationErrors = LinkedHashSet<String>()
                var validationPassed = true
                // Counters are matched to readings by index, so a third counter finds no reading
                // and getOrNull yields null.
                stateValue.counters?.forEachIndexed { index, counter ->

                    val lastReadingValue = counter.lastReading

                    // Estimated readings are checked against their own flag
                    val readingType = counter.readingType ?: ""
                    val repositoryReady = if (listOf("Schätzung").contains(readingType)) {
                        repository.ready
                    } else {
                        repository.loggedIn
                    }

                    // The zero-crossing check runs only when the chosen flag is exactly false.
                    // Missing values count as -1: a reading of 100 against a last reading of 120
                    // gives -20 and fails, and equal values fail too.
                    if (repositoryReady != null && repositoryReady == false) {
                        if ((readings.getOrNull(index)?.reading ?: -1.0) -
                            (lastReadingValue ?: -1.0) <= 0.0) {
                            validationErrors.add(toDisplayString(R.string.m2go_meter_report_r006_2_zero_crossing_error))
                            validationPassed = false
                        }
                    }

                    // The page size acts as a percentage allowance: with 10 and a last reading of
                    // 1000 the limit is 1100, so 1100 passes and 1100.5 fails. A missing reading
                    // always fails here. With no last reading the limit is 0, so any positive
                    // reading fails.
                    val entryTimeValue = repository.pageSize
                    if (entryTimeValue != null && entryTimeValue > 0) {
                        val limit =
                            (entryTimeValue / 100.0 + 1) * (lastReadingValue ?: 0.0)
                        val reading = readings.getOrNull(index)?.reading
                        if (reading == null || reading > limit) {
                            // A null reading is shown as an empty string in the message.
                            val formattedReading = reading?.let {
                                x_2.F(it, null, counter.decimalPlaces)
                            } ?: ""
                            validationErrors.add(
                                String.format(toDisplayString(R.string.m2go_meter_report_r006_2_deviation_error),
                                    formattedReading, entryTimeValue))
                            validationPassed = false
                        }
                    }
                }

                // The LinkedHashSet keeps messages in insertion order and drops duplicates, so
                // identical errors from several counters appear once in the newline-joined text.
                val stateDescription =
                    SivError("", toDisplayString(R.string.m2go_meter_report_r006_2_error_title),
                        validationErrors.joinToString("\n"))

                // The pass flag and the description are wrapped and read straight back, so
                // validState holds exactly these two values.
                val generalState = Single.just(GeneralState(validationPassed, stateDescription))
                val validState = generalState.blockingGet()
                // With optional true, sending proceeds despite validation failures. Otherwise the
                // warning dialog opens with no edit target and force false.
                if (!validState.successful && !optional) {
                    val message = validState.error?.errorMessage ?: ""
                    fragment.showWarningDialog(message, null, false)
                } else {
                    // scanBitmap is re-encoded as base64 PNG. Without a bitmap, base64String and
                    // fileName both stay null.
                    val scanBytes = fragment.scanBitmap
                    var base64String: String? = null
                    if (scanBytes != null) {
                        val bos = ByteArrayOutputStream()
                        scanBytes.compress(Bitmap.CompressFormat.PNG, 100, bos)
                        val bytes = bos.toByteArray()
                        base64String = Base64.encodeToString(bytes, Base64.DEFAULT)
                    }

                    var fileName: String? = null
                    if (base64String != null) {
                        // Customer 4711 and meter M1 give 4711_M1_<dd>-<MM>-<yyyy>.png; an empty
                        // customer number makes the name start with "_".
                        val dateFormat = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                        val currentDate = Date()
                        fileName = filterValue + "_" + internalMessage + "_" +
                            dateFormat.format(currentDate) + ".png"
                    }

                    // Any connection state other than ONLINE, including a missing one, takes the
                    // local-database branch below.
                    if (ConnectionMonitor.getInstance().connectionState.value == ConnectionState.ONLINE) {

                        fragment.showProgress(R.string.m2go_meter_report_r009_1_title,
                            R.string.m2go_meter_report_r009_1_text)

                        // The server response passes through ResponseMapper mode 4 into a
                        // GeneralState, then through ReadingFilterLambda with allowBack into a
                        // SubmitResult. PostboxAction then flat-maps with the same upload data,
                        // and PostboxResultHandler receives the meter id and forcedMessage.
                        val disposable = SIVClient.validateReading(filterValue,
                            internalMessage,
                            base64String,
                            fileName,
                            readings,
                            DateFormats.getDateFormat(appInstance))
                            .map(MapFunction<Any, GeneralState>(4, ResponseMapper(repository, 4)))
                            .map(MapFunction<GeneralState, SubmitResult>(0, ReadingFilterLambda(allowBack, 0)))
                            .flatMap(MapFunction<SubmitResult, Single<SubmitResult>>(0, PostboxAction(filterValue,
                                internalMessage,
                                base64String,
                                fileName,
                                readings)))
                            .applySchedulers()
                            .subscribe { result, error -> PostboxResultHandler(fragment, 0, internalMessage, forcedMessage)(result, error) }
                        fragment.getDisposables().addAll(disposable)
                    } else {
                        val meter = repository.state.value!!
                        val database = M2GoDatabase.getDatabase(ApplicationBase.appHolder.appInstance.applicationContext)
                        val meterDao = database.getReadingDao()
                        // The meter id becomes empty when null, the installation date is stored as
                        // epoch milliseconds or null, and a missing unit becomes an empty string.
                        val meterEntity = MeterEntity(meter.meterId ?: "",
                            meter.customerNumber,
                            meter.customerId,
                            meter.dateInstallation?.time,
                            meter.meterNumber,
                            meter.meterNumberComplete,
                            meter.energyType.id,
                            meter.energyTypeUnit ?: "")

                        // The meter row is written first through DaoCallable mode 1, and
                        // ReadingSupplier turns that completion into a value. UiActionLambda mode
                        // 24 continues with the meter and database, then
                        // SaveCounterReadingsFunction stores the readings with the file name and
                        // image. ResultCallback mode 2 receives the outcome.
                        val dbDisposable = Completable.fromCallable(DaoCallable(1, meterDao, meterEntity))
                            .toSingle(ReadingSupplier())
                            .flatMap(UiActionLambda(24, meter, database))
                            .flatMap(SaveCounterReadingsFunction(database,
                                readings,
                                meter,
                                filterValue,
                                fileName,
                                base64String))
                            .applySchedulers()
                            .subscribe { result, error -> ResultCallback(fragment, 2)(result, error) }
                        fragment.getDisposables().add(dbDisposable)
                    }
                }
            }
        }

        /**
         * Reads the energy type from the source state at call time, so the page shown follows
         * whatever meter is current when the tutorial is built.
         */
        fun tutorialImage(index: Int): Int {
            val appInstance = x_2.p() as ApplicationImpl
            val meterReadingRepository = appInstance.getReadingSource()
            val energyType = meterReadingRepository.state.value?.energyType
            // A null or unlisted energy type falls through to the gas images. WASTE_WATER uses the
            // water set. Any index other than 0 gives the second page.
            return when (energyType) {
                EnergyType.ELECTRIC -> if (index == 0) {
                    R.drawable.ic_meterreading_tutorial_electricity_1
                } else {
                    R.drawable.ic_meterreading_tutorial_electricity_2
                }
                EnergyType.WATER, EnergyType.WASTE_WATER -> if (index == 0) {
                    R.drawable.ic_meterreading_tutorial_water_1
                } else {
                    R.drawable.ic_meterreading_tutorial_water_2
                }
                EnergyType.HEAT -> if (index == 0) {
                    R.drawable.ic_meterreading_tutorial_heat_1
                } else {
                    R.drawable.ic_meterreading_tutorial_heat_2
                }
                else -> if (index == 0) {
                    R.drawable.ic_meterreading_tutorial_naturalgas_1
                } else {
                    R.drawable.ic_meterreading_tutorial_naturalgas_2
                }
            }
        }

        /**
         * Follows the same branches as tutorialImage, so a page's title matches its image for the
         * same energy type and index.
         */
        fun tutorialTitle(index: Int): Int {
            val appInstance = x_2.p() as ApplicationImpl
            val meterScanController = appInstance.getReadingSource()
            val energyType = meterScanController.state.value?.energyType
            return when (energyType) {
                EnergyType.ELECTRIC -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_electric_tutorial_1_title
                } else {
                    R.string.m2go_meter_report_r011_1_electric_tutorial_2_title
                }
                EnergyType.WATER, EnergyType.WASTE_WATER -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_water_tutorial_1_title
                } else {
                    R.string.m2go_meter_report_r011_1_water_tutorial_2_title
                }
                EnergyType.HEAT -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_heat_tutorial_1_title
                } else {
                    R.string.m2go_meter_report_r011_1_heat_tutorial_2_title
                }
                else -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_gas_tutorial_1_title
                } else {
                    R.string.m2go_meter_report_r011_1_gas_tutorial_2_title
                }
            }
        }

        /**
         * Uses the same branches again; for ELECTRIC, index 0 gives the first content page and
         * index 1 (or any other index) gives the second.
         */
        fun tutorialContent(index: Int): Int {
            val appInstance = x_2.p() as ApplicationImpl
            val meterReadingRepository = appInstance.getReadingSource()
            val energyType = meterReadingRepository.state.value?.energyType
            return when (energyType) {
                EnergyType.ELECTRIC -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_electric_tutorial_1_content
                } else {
                    R.string.m2go_meter_report_r011_1_electric_tutorial_2_content
                }
                EnergyType.WATER, EnergyType.WASTE_WATER -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_water_tutorial_1_content
                } else {
                    R.string.m2go_meter_report_r011_1_water_tutorial_2_content
                }
                EnergyType.HEAT -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_heat_tutorial_1_content
                } else {
                    R.string.m2go_meter_report_r011_1_heat_tutorial_2_content
                }
                else -> if (index == 0) {
                    R.string.m2go_meter_report_r011_1_gas_tutorial_1_content
                } else {
                    R.string.m2go_meter_report_r011_1_gas_tutorial_2_content
                }
            }
        }
    }
}
