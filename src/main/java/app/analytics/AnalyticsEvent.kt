package app.analytics

import android.os.Parcel
import app.cards.ParcelCreator
import app.util.AppHelper
import com.google.firebase.analytics.ktx.ParametersBuilder
import java.io.Serializable

/**
 * @param name name of Event as string
 * @param params Event parameters as list of [Pair]
 *
 * Base Analytics Event for wrapping the event name and its parameters
 */
open class AnalyticsEvent(
    val name: String,
    vararg val params: Pair<String, String>
) : BaseAnalyticsEvent(), Serializable {

    /**
     * @param eventName name of Event as string
     * @param devId The unique id to set on the `item_id` parameter
     * @param params Additional params as list of [Pair]
     *
     * Constructor variant that adds in the specific `item_id` key for the devId
     */
    constructor(
        eventName: String,
        devId: String,
        vararg params: Pair<String, String>
    ) : this(
        eventName,
        *params,
        "item_id" to devId
    )

    /**
     * Only the event name is checked, and it may be at most 40 characters; params are not
     * validated.
     */
    override fun isValid(): Boolean {
        var eventNameValid = true
        with(name) {
            if (this.length > 40) {
                logMessage(
                    AnalyticsEvent::class.java.simpleName,
                    LogCategory.M2LogCategoryReport,
                    "eventName $this exceeded max length of 40 characters",
                    null
                )
                eventNameValid = false
            }
        }
        return eventNameValid
    }

    override fun log() {
        val flowSafe = AppHelper.analytics()
        val params = params
        val eventName = name
        // Text form of the parameters, e.g. "(key = value, ...)"
        val paramsText = params.takeIf { it.isNotEmpty() }
            ?.joinToString(prefix = "(", postfix = ")", transform = PairToStringFormatter.FORMATTER)
        i(LogCategory.M2LogCategoryAnalytics) {
            flowSafe.firebaseAnalytics.run {
                val eventBundle = with(ParametersBuilder()) {
                    // Pairs with an empty key or value are left out of the bundle but are still
                    // written to a parcel.
                    params.filter { it.first.isNotEmpty() && it.second.isNotEmpty() }
                        .forEach { param(it.first, it.second) }
                    // The bundle built above is the result of this block and is what gets logged.
                    bundle
                }
                logEvent(eventName, eventBundle)
            }
        }
    }

    companion object CREATOR : ParcelCreator(4)

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        with(params) {
            // Layout is name, then pair count, then each pair as Serializable; a reader must
            // follow this order.
            size.also(out::writeInt).also { size ->
                for (i in 0 until size) {
                    out.writeSerializable(this[i])
                }
            }
        }
    }
}
