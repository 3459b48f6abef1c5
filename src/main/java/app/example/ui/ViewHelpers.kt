/*
 * Top-level helpers that each wrap one small operation: hash mixing, paired map writes, system
 * service lookup, callback invocation, formatting, a null check, a date format and a toast.
 * ViewHelpers and FormatUtils expose them again as @JvmStatic members so Java code can call them
 * as static methods. The objects only forward, and the behaviour lives in the top-level functions.
 */
package app.example.ui

import android.content.Context
import android.widget.Toast
import app.flags.FlagList
import app.list.DateFormats
import app.text.TextPart
import app.prefs.toDisplayString
import at.lansarix.android.app.ApplicationImpl
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * Adds the Boolean's hash code (1231 for true, 1237 for false) to hash and multiplies by result;
 * combineHash(3, 31, false) gives (3 + 1237) * 31 = 38440, and Int overflow wraps silently.
 */
fun combineHash(hash: Int, result: Int, b: Boolean): Int {
    return (hash + b.hashCode()) * result
}

/**
 * Writes value under key and then text under index, and returns index; when key equals index, text
 * overwrites value.
 */
fun putPair(map: HashMap<Int?, String>, key: Int?, value: String, index: Int, text: String): Int? {
    map[key] = value
    map[index] = text
    return index
}

/**
 * Returns the named system service and throws NullPointerException carrying message when the
 * context returns null for it.
 */
fun getSystemServiceOrThrow(context: Context, contextName: String, service: String, message: String): Any {
    val result = context.getSystemService(service)
    return result ?: throw NullPointerException(message)
}

fun invokeWithValue(
    callback: (Any?) -> Any?,
    callbackName: String,
    thisRef: Any,
    thisRefName: String,
    value: Any?
): Any? {
    return callback.invoke(value)
}

/**
 * Formats with only the first index arguments: copyOf truncates, or pads with nulls when index
 * exceeds the array size, so index 1 with ["a", "b"] passes only "a", and a negative index throws
 * NegativeArraySizeException.
 */
fun formatString(arg: Array<Any?>, index: Int, format: String, resultName: String): String {
    return String.format(format, *arg.copyOf(index))
}

fun buildString(prefix: String, argument: TextPart, suffix: String): StringBuilder {
    return StringBuilder(prefix).append(argument).append(suffix)
}

/**
 * Accepts only null: any non-null value throws ClassCastException.
 */
fun requireNull(value: Any?) {
    if (value != null) {
        throw ClassCastException()
    }
}

fun getBooleanValue(config: FlagList, index: Int, resultName: String): Boolean {
    return config.get(index)
}

fun getDateFormat(impl: ApplicationImpl): SimpleDateFormat {
    // The result of getDateFormats is discarded; the returned format is whatever
    // DateFormats.create gives.
    impl.getDateFormats()
    return DateFormats.create()
}

/**
 * The toast is shown in context; receiver plays no part in it.
 */
fun showToast(receiver: Context, receiverName: String, context: Context, message: String, duration: Int) {
    Toast.makeText(context, message, duration).show()
}

/**
 * The form in which callers use the functions of this file (the Java form, with the receiver as
 * the first argument), under the names the callers use.
 */
object ViewHelpers {
    @JvmStatic fun getDateFormat(impl: ApplicationImpl): SimpleDateFormat = app.example.ui.getDateFormat(impl)

    /**
     * This one-argument overload converts with toDisplayString and does not reach the top-level
     * formatString.
     */
    @JvmStatic fun formatString(value: Any?): String = toDisplayString(value)

    @JvmStatic fun formatString(arg: Array<Any?>, index: Int, format: String, resultName: String): String =
        app.example.ui.formatString(arg, index, format, resultName)

    @JvmStatic fun invokeWithValue(callback: (Any?) -> Any?, callbackName: String, thisRef: Any, thisRefName: String, value: Any?): Any? =
        app.example.ui.invokeWithValue(callback, callbackName, thisRef, thisRefName, value)

    /**
     * Forwards to the same function as invokeWithValue, so both names behave identically.
     */
    @JvmStatic fun invokeChecked(callback: (Any?) -> Any?, callbackName: String, thisRef: Any, thisRefName: String, value: Any?): Any? =
        app.example.ui.invokeWithValue(callback, callbackName, thisRef, thisRefName, value)

    @JvmStatic fun requireNull(value: Any?) = app.example.ui.requireNull(value)

    @JvmStatic fun showToast(receiver: Context, receiverName: String, context: Context, message: String, duration: Int) =
        app.example.ui.showToast(receiver, receiverName, context, message, duration)
}

/**
 * The date format of ViewHelpers.getDateFormat, under the name UiHelpers uses.
 */
object FormatUtils {
    @JvmStatic fun dateFormat(impl: ApplicationImpl): SimpleDateFormat = getDateFormat(impl)
}
