/*
 * Holds UI helpers: toasts and snackbars that re-post themselves to the main thread, mailto
 * intents, highlighting, link setup via HtmlFormatter and LinkSpan, click wrappers, dp conversion,
 * day-level date checks and RxJava scheduler pairing from AppSchedulers.DEFAULT. Message helpers
 * accept an Int as a string resource, resolved through toDisplayString. The UiUtils object
 * re-exposes these as @JvmStatic members, often under several names for one function.
 */
package app.prefs

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import common.BitFlag
import app.core.BaseApplication
import de.daldetra.android.meinsws.master.R
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Pattern

/**
 * Creates a new Handler on the main looper on each call; posting through it runs the block later
 * on the main thread, even when the caller is already there.
 */
fun mainHandler() = Handler(Looper.getMainLooper())

/**
 * Returns null for a null view, for any exception, and whenever called off the main thread. In
 * that last case the call is re-posted, so the snackbar still appears but the caller never gets
 * it. The action is set only when both action and listener are non-null.
 */
fun showSnackbar(v: View?, text: Int?, duration: Int, action: Any?, actionListener: View.OnClickListener?): Snackbar? {
    if (v == null) return null
    try {
        return if (Looper.getMainLooper() == Looper.myLooper()) {
            val snackbar = Snackbar.make(v, toDisplayString(text), duration)
            if (action != null && actionListener != null) snackbar.setAction(toDisplayString(action), actionListener)
            // show() returns Unit, so run hands back the snackbar itself.
            snackbar.show().run { snackbar }
        } else {
            // Snackbars may only be shown from the main thread
            mainHandler().post { showSnackbar(v, text, duration, action, actionListener) }
            null
        }
    } catch (e: Exception) {}; return null
}


/**
 * A null context or text shows nothing. With custom true the toast is centred vertically and
 * shifted by the offsets; otherwise it keeps the default position. Off the main thread it is
 * re-posted and null is returned, and exceptions also yield null.
 */
fun showToastWithGravity(context: Context?, text: Any?, duration: Int = Toast.LENGTH_LONG, custom: Boolean = true, xOffset: Int = 0, yOffset: Int = 0): Toast? {
    if (context == null || text == null) return null
    return try {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            val toast = Toast.makeText(context, toDisplayString(text), duration)
            if (custom) toast.apply { setGravity(Gravity.CENTER_VERTICAL, xOffset, yOffset) }
            toast.apply { show() }
        } else {
            // Toasts may only be shown from the main thread
            mainHandler().post { showToastWithGravity(context, text, duration, custom, xOffset, yOffset) }
            null
        }
    } catch (e: Exception) {null}
}


fun createEmailIntent(action: String, address: String, email_subject: String, body: String?): Intent {
    val intent = Intent(action)
    val cleanedAddress = address.replace("mailto:", "")
    val queryParams = StringBuilder()
    if (email_subject.isNotBlank()) {
        queryParams.append("subject=").append(Uri.encode(email_subject))
    }
    if (!body.isNullOrEmpty()) {
        if (queryParams.isNotEmpty()) queryParams.append("&")
        queryParams.append("body=").append(Uri.encode(body))
    }
    // The "?" is added only when at least one parameter exists, so an empty subject and body leave
    // a bare mailto:address.
    if (queryParams.isNotEmpty()) queryParams.insert(0, "?")
    intent.data = Uri.parse("mailto:${Uri.encode(cleanedAddress)}$queryParams")
    // Extras are set unconditionally: a blank subject is still stored, and a null body is put as a
    // null EXTRA_TEXT.
    intent.putExtra(Intent.EXTRA_SUBJECT, email_subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    return intent
}


// Marks every case-insensitive occurrence of text with a yellow background
fun CharSequence.highlight(text: String?): CharSequence {
    // Null returns the receiver itself, not a copy. The text is escaped, so "a.b" matches only a
    // literal "a.b". Matching runs on the receiver while spans go on the copy, which has the same
    // indices.
    if (text == null) return this
    val spannable = SpannableStringBuilder(this)
    Pattern.compile(Regex.escape(text), Pattern.CASE_INSENSITIVE).matcher(this).apply {
        while (find()) spannable.setSpan(BackgroundColorSpan(0xFFFFFF00.toInt()), start(), end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannable
}


/**
 * On a click, passed through setClickAction, the intent is started from the fragment; when no app
 * can view the URI, the click does nothing. Failures while installing the listener are swallowed
 * too.
 */
fun View.setUriClickListener(uri: String, callingFragment: Fragment) {
    try {
        setClickAction {
            try {
                callingFragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    } catch (e: Exception) {
    }
}


/**
 * Posting delays the dismissal to a later main-thread pass. Null does nothing, and a throwable
 * while posting is only printed.
 */
fun dismissSafely(dialogFragment: DialogFragment?) {
    try { dialogFragment?.let { mainHandler().post(Runnable { it.dismiss() }) }
    } catch (e: Throwable) {e.printStackTrace()}
}


/**
 * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, using the application context's display metrics. toInt
 * truncates, e.g. 3 dp at density 2.625 gives 7.875, so 7.
 */
fun Int.dpToPx(): Int = TypedValue.applyDimension(1, this.toFloat(), BaseApplication.appHolder.getAppContext().resources.displayMetrics).toInt()

// Tries SENDTO first, then SEND; only when no app handles either is the user told
fun sendEmail(context: Context, address: String, email_subject: String, body: String?) {
    // Each action gets its own intent. A null resolveActivity becomes ActivityNotFoundException,
    // which, like a failing startActivity, falls to the catch and moves on to the next action. The
    // return inside the inline lambda leaves sendEmail on the first success.
    val actions = listOf(Intent.ACTION_SENDTO, Intent.ACTION_SEND)
    actions.forEachIndexed { index, action ->
        try {
            val intent = createEmailIntent(action, address, email_subject, body)
            val component: ComponentName? = try {
                intent.resolveActivity(context.packageManager)
            } catch (e: Exception) {
                null
            }
            if (component == null) throw ActivityNotFoundException()
            context.startActivity(intent)
            return
        } catch (e: Throwable) {
            // Only the failure of the last action, SEND, reaches the user, as a resource-id toast
            // resolved by toDisplayString.
            if (index == actions.lastIndex) showToastWithGravity(context, R.string.about_toast_no_email_client)
        }
    }
}


/**
 * Formats the text in compact mode, then replaces each URLSpan by a LinkSpan over the same range
 * with the same flags, so clicks go through the interceptor and listener. LinkMovementMethod lets
 * the ClickableSpans receive taps.
 */
fun TextView.setLinkifiedText(
    text: CharSequence,
    linkClickListener: ((String) -> Unit)?,
    linkInterceptor: ((String) -> Boolean)?) {
    val formatted = HtmlFormatter.formatHtml(text, Html.FROM_HTML_MODE_COMPACT)
    val spannable = SpannableStringBuilder(formatted)
    val spans = spannable.getSpans(0, formatted.length, URLSpan::class.java)
    for (span in spans) {
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        val flags = spannable.getSpanFlags(span)
        spannable.setSpan(LinkSpan(span, linkInterceptor, linkClickListener), start, end, flags)
        spannable.removeSpan(span)
    }
    this.apply {
        this.text = spannable
        movementMethod = LinkMovementMethod.getInstance()
        linksClickable = true
    }
}


/**
 * Passes 500 to ThrottledClickListener; a null listener clears the view's click listener.
 */
fun setDebouncedClickListener(listener: View.OnClickListener?, view: View) =
    if (listener != null) view.setOnClickListener(ThrottledClickListener(500, listener)) else view.setOnClickListener(null)


fun TextView.setEasterEggClick(onEasterEgg: (View) -> Unit) =
    setOnClickListener(EasterEggClickListener(View.OnClickListener { onEasterEgg(it) }))


/**
 * Uses the same wrapping as setDebouncedClickListener, but takes a Kotlin lambda and has no null
 * case.
 */
fun View.setClickAction(listener: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(500, View.OnClickListener { listener(it) }))
}


/**
 * Hides the soft keyboard of the view's window; does nothing without a view or an
 * InputMethodManager.
 */
fun hideKeyboard(view: View?) {
    if (view == null) return
    val manager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    manager?.hideSoftInputFromWindow(view.windowToken, 0)
}


// Integers are looked up as string resources, anything else is printed as is
fun toDisplayString(value: Any?): String =
    when (value) {
        is Int -> try {BaseApplication.appHolder.getString(value)} catch (e: Resources.NotFoundException) {""}
        else -> value.toString()
    }


// The same, in the form of a call on the value
@JvmName("displayStringOf")
fun Any?.toDisplayString(): String = toDisplayString(this)


/**
 * Bitwise and with the flag's Int: 0b0110 masked by 0b0100 gives 0b0100, and by 0b0001 gives 0.
 */
fun Int.maskFlags(precondition: BitFlag): Int = this and precondition.toInt()


/**
 * Bitwise or: 0b0100 plus 0b0001 gives 0b0101, and adding a flag already set changes nothing.
 */
fun Int.addFlags(precondition: BitFlag): Int = this or precondition.toInt()


/**
 * Results are observed on the pair's first scheduler; subscription and upstream work run on the
 * second. In RxJava, subscribeOn acts the same wherever it sits, so call order here does not
 * matter. The casts throw ClassCastException if an element is not a Scheduler.
 */
fun Completable.applySchedulers(): Completable {
    val on = AppSchedulers.DEFAULT
    return observeOn(on.first as Scheduler).subscribeOn(on.second as Scheduler)
}


fun <T> Flowable<T>.applySchedulers(): Flowable<T> {
    val on = AppSchedulers.DEFAULT
    return observeOn(on.first as Scheduler).subscribeOn(on.second as Scheduler)
}


fun <T> Observable<T>.applySchedulers(): Observable<T> {
    val on = AppSchedulers.DEFAULT
    return observeOn(on.first as Scheduler).subscribeOn(on.second as Scheduler)
}


fun <T> Single<T>.applySchedulers(): Single<T> {
    val on = AppSchedulers.DEFAULT
    return observeOn(on.first as Scheduler).subscribeOn(on.second as Scheduler)
}


// The scheduler setup under the other names its callers use
fun <T> Observable<T>.setupSchedulers(): Observable<T> = applySchedulers()

fun <T> Single<T>.setupSchedulers(): Single<T> = applySchedulers()

fun Completable.setupSchedulers(): Completable = applySchedulers()

fun <T> Single<T>.applySingleSchedulers(): Single<T> = applySchedulers()


fun showToast(context: Context?, text: Any?): Toast? = showToastWithGravity(context, text)


fun linkifyText(view: TextView) = view.linkify()


fun uiText(value: Any?): String = toDisplayString(value)


/**
 * Flags 0 is Html.FROM_HTML_MODE_LEGACY, unlike the compact mode used by setLinkifiedText.
 */
fun formattedText(text: CharSequence): CharSequence = HtmlFormatter.formatHtml(text)


fun getBooleanConfig(prefs: PreferenceStore, field: String): Boolean = PreferenceStore.getBooleanConfig(prefs, field)


// Compares calendar days only, the time of day is dropped
fun Date.isBetween(dateFrom: Date, dateTo: Date): Boolean {
    // Each date goes through format and parse to become midnight of its day in the default time
    // zone, and both bounds are inclusive. E.g. 5 March 18:00 lies between 5 March 20:00 and 6
    // March.
    val format = SimpleDateFormat("dd/MM/yyyy")
    val day = format.parse(format.format(this))
    val from = format.parse(format.format(dateFrom))
    val to = format.parse(format.format(dateTo))
    return (from?.time ?: 0L) <= (day?.time ?: -1L) && (day?.time ?: -1L) <= (to?.time ?: 0L)
}


// True if the day lies before today, the time of day is dropped
fun Date.isBeforeToday(): Boolean {
    // A time earlier today gives false and any time yesterday gives true; !! throws if a parse
    // yields null.
    val format = SimpleDateFormat("dd/MM/yyyy")
    val day = format.parse(format.format(this))
    val today = format.parse(format.format(Date()))
    return day!!.time < today!!.time
}


/**
 * Reads the text already set on the view and passes no click listener.
 */
fun TextView.linkify(linkInterceptor: ((String) -> Boolean)? = null) =
    setLinkifiedText(text, null, linkInterceptor)


/**
 * The form in which Kotlin callers use the functions of this file (the Java form, with the
 * receiver as the first argument), under the names the callers use.
 */
object UiUtils {
    // Renamed on the JVM so this getter does not clash with the getMainHandler() function below;
    // each read creates a new Handler.
    val mainHandler: Handler @JvmName("newMainHandler") get() = app.prefs.mainHandler()
    @JvmStatic fun mainHandler(): Handler = app.prefs.mainHandler()
    @JvmStatic fun getMainHandler(): Handler = app.prefs.mainHandler()

    @JvmStatic fun toDisplayString(value: Any?): String = app.prefs.toDisplayString(value)
    // A template (a "_tpl" resource) filled with args, e.g. a reason put into the error text.
    @JvmStatic fun toDisplayString(value: Any?, vararg args: Any?): String = String.format(app.prefs.toDisplayString(value), *args)
    // These names all do the same lookup as toDisplayString(value): an Int becomes a string
    // resource (a missing one gives an empty string), anything else goes through toString, and
    // null becomes "null".
    @JvmStatic fun getString(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun stringOf(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun textOf(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun tos(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun resourceToDisplayString(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun resourceString(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun getDisplayString(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun toDisplayText(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun resolveText(value: Any?): String = app.prefs.toDisplayString(value)
    @JvmStatic fun localize(value: Any?): String = app.prefs.toDisplayString(value)

    @JvmStatic fun dpToPx(value: Int): Int = value.dpToPx()

    @JvmStatic fun dismissSafely(dialogFragment: DialogFragment?) = app.prefs.dismissSafely(dialogFragment)

    // Java-callable forms of maskFlags and addFlags.
    @JvmStatic fun maskFlag(flags: Int, precondition: BitFlag): Int = flags.maskFlags(precondition)
    @JvmStatic fun addFlag(flags: Int, precondition: BitFlag): Int = flags.addFlags(precondition)

    // Has the same main-thread re-post and null results as the top-level showSnackbar.
    @JvmStatic fun showSnackbar(v: View?, text: Int?, duration: Int, action: Any?, actionListener: View.OnClickListener?): Snackbar? =
        app.prefs.showSnackbar(v, text, duration, action, actionListener)

    // text defaults to null, which returns null without showing anything; @JvmOverloads gives Java
    // one overload per trailing default.
    @JvmStatic @JvmOverloads
    fun showToast(context: Context?, text: Any? = null, duration: Int = Toast.LENGTH_LONG, custom: Boolean = true, xOffset: Int = 0, yOffset: Int = 0): Toast? =
        showToastWithGravity(context, text, duration, custom, xOffset, yOffset)
    // Identical to showToast except that text has no default.
    @JvmStatic @JvmOverloads
    fun showMessage(context: Context?, text: Any?, duration: Int = Toast.LENGTH_LONG, custom: Boolean = true, xOffset: Int = 0, yOffset: Int = 0): Toast? =
        showToastWithGravity(context, text, duration, custom, xOffset, yOffset)

    // A null address or subject becomes empty; an empty subject is left out of the URI but still
    // set as EXTRA_SUBJECT.
    @JvmStatic fun sendEmail(context: Context, address: String?, subject: String?, body: String?) =
        app.prefs.sendEmail(context, address ?: "", subject ?: "", body)
    @JvmStatic fun sendEmail2(context: Context, address: String?, subject: String?, body: String?) =
        app.prefs.sendEmail(context, address ?: "", subject ?: "", body)

    @JvmStatic fun highlight(text: CharSequence, filter: String?): CharSequence = text.highlight(filter)
    @JvmStatic fun highlightText(text: CharSequence, filter: String?): CharSequence = text.highlight(filter)

    @JvmStatic fun setLinkifiedText(view: TextView, text: CharSequence, linkClickListener: ((String) -> Unit)?, linkInterceptor: ((String) -> Boolean)?) =
        view.setLinkifiedText(text, linkClickListener, linkInterceptor)

    // The last argument is the default-argument mask of the Java form and is not needed here
    @JvmStatic @JvmOverloads
    fun linkifyText(view: TextView, linkInterceptor: ((String) -> Boolean)? = null, mask: Int = 0) = view.linkify(linkInterceptor)
    // Same as linkifyText; mask is ignored here too.
    @JvmStatic @JvmOverloads
    fun styleLink(view: TextView, linkInterceptor: ((String) -> Boolean)? = null, mask: Int = 0) = view.linkify(linkInterceptor)

    // Both names wrap the listener in ThrottledClickListener with 500, and null clears it.
    @JvmStatic fun setDebouncedClickListener(listener: View.OnClickListener?, view: View) = app.prefs.setDebouncedClickListener(listener, view)
    @JvmStatic fun setClickListener(listener: View.OnClickListener?, view: View) = app.prefs.setDebouncedClickListener(listener, view)

    // Any result the lambda returns is discarded.
    @JvmStatic fun setEasterEggClick(view: TextView, onEasterEgg: (View) -> Any?) = view.setEasterEggClick { onEasterEgg(it) }

    @JvmStatic fun setClickAction(view: View, listener: (View) -> Any?) = view.setClickAction { listener(it) }

    @JvmStatic fun hideKeyboard(view: View?) = app.prefs.hideKeyboard(view)

    @JvmStatic fun isBeforeToday(date: Date): Boolean = date.isBeforeToday()
    @JvmStatic fun isDateInRange(date: Date, dateFrom: Date, dateTo: Date): Boolean = date.isBetween(dateFrom, dateTo)

    // Each of these delegates to the matching applySchedulers extension, pairing schedulers from
    // AppSchedulers.DEFAULT.
    @JvmStatic fun applySchedulers(completable: Completable): Completable = completable.applySchedulers()
    @JvmStatic fun <T> applySchedulers(flowable: Flowable<T>): Flowable<T> = flowable.applySchedulers()
    @JvmStatic fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()
    @JvmStatic fun <T> applySchedulers(single: Single<T>): Single<T> = single.applySchedulers()
    @JvmStatic fun applyCompletableSchedulers(completable: Completable): Completable = completable.applySchedulers()
    @JvmStatic fun <T> applyObservableSchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()
    @JvmStatic fun <T> applySingleSchedulers(single: Single<T>): Single<T> = single.applySchedulers()
    @JvmStatic fun <T> scheduleSingle(single: Single<T>): Single<T> = single.applySchedulers()
    @JvmStatic fun <T> scheduleObservable(observable: Observable<T>): Observable<T> = observable.applySchedulers()
    @JvmStatic fun <T> scheduleFlowable(flowable: Flowable<T>): Flowable<T> = flowable.applySchedulers()
}
