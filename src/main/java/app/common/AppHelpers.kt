/*
 * Provides one class whose behaviour is selected by the integer kind. It fills rows of the
 * first-time setup list, supplies FAQ search entries, and reaches the running application, its
 * context and strings, and it also deletes, replaces and opens files. The companion holds
 * stateless utilities that need no kind: a binary search over a newline-separated suffix table,
 * Base64 and hex decoding into okio ByteStrings, length-prefixed protocol-name encoding, builders
 * for tutorial and PDF fragments, and an HTTP header check. Every member that goes through
 * getAppInstance throws until BaseApplication.instance is set, and getResourceString is the one
 * member that checks for this first.
 */
package app.common

import io.reactivex.subjects.PublishSubject
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import at.lansarix.android.m2core.uicomponents.textview.TextLinkTextView
import app.analytics.AnalyticsEvent
import app.util.AppHelper
import app.analytics.CardAnimator
import app.core.BaseApplication
import at.lansarix.android.app.ApplicationImpl
import app.core.MainActivityBase
import app.example.ui.MeterReportScreen
import app.faq2.MobilityFeature
import app.login.ActionDispatcher
import app.meter2.Meter2
import app.meter2.MeterType
import app.ui3.FirstTimeSetupFragment
import app.ui3.FragmentId
import app.ui3.ScreenListener
import broadcast.PdfFragment
import de.daldetra.android.meinsws.master.R
import ebikes.FaqImages
import faq.SearchItemProvider
import faqsearch.FaqSearch
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import app.ui3.FragmentType
import app.prefs.PreferenceStore
import okhttp3.Protocol
import okhttp3.Response
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import okio.Sink
import okio.sink
import resources.ResourceStrings
import search2.SearchTreeItem
import tutorial.InfoFragment
import tutorial.TutorialFragment
import tutorial.TutorialInterface

/**
 * Each when on kind checks only a few values, and every other value takes the else branch.
 */
class AppHelpers(
    val kind: Int
): ScreenListener, SearchItemProvider {
    /** The app's event stream when this instance is the event bus (kind 15). */
    lateinit var events: PublishSubject<Any>

    /**
     * Logs the same analytics event whatever kind is set.
     */
    fun reportCustomerAddError() :Unit = when(kind) {
        17 -> { AnalyticsEvent("user_data_sub_customer_add_error").log() }
        else -> { AnalyticsEvent("user_data_sub_customer_add_error").log() }
    }
    /**
     * view may be null, and the null-aware calls then leave the row untouched. For kind 1, only
     * the vertical label/value layout at positions 0 and 1 gets text, and any later position is
     * skipped. Every other kind only sets up the meter footer layout.
     */
    override fun onItemBound(
        layoutId: Int, view: View?, parentContainer: LinearLayout, parentFragment: FirstTimeSetupFragment, position: Int
    ) {
        when (kind) {
            1 -> {
                if (layoutId == R.layout.v_vertical_label_value) {
                    when (position) {
                        0 -> {
                            view?.findViewById<TextView>(R.id.title)?.also { it.text = "Title" }
                            view?.findViewById<TextView>(R.id.value)?.also { it.text = "Value" }
                        }
                        1 -> {
                            view?.findViewById<TextView>(R.id.title)?.also { it.text = "Android" }
                            view?.findViewById<TextView>(R.id.value)?.also { it.text = "11" }
                        }
                        else -> {}
                    }
                }
            }

            else -> {
                when (layoutId) {
                    R.layout.v_meter_footer -> {
                        // If the view has no R.id.text_link child, nothing is changed.
                        view?.findViewById<TextLinkTextView>(R.id.text_link)?.also {
                            it.showText(R.string.m2go_meter_reading_r004_1_card_footer)
                            it.setIconResource(R.drawable.ic_info_24)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Logs the same event as reportCustomerAddError, under a second name.
     */
    fun logCustomerAddError() :Unit = when(kind) {
        17 -> { AnalyticsEvent("user_data_sub_customer_add_error").log() }
        else -> { AnalyticsEvent("user_data_sub_customer_add_error").log() }
    }

    /**
     * Kind 9 yields six entries keyed by FaqImages ids, and any other kind yields seven keyed by
     * MobilityFeature ids. listOf builds a new list on each call.
     */
    override fun faqItems() :List<SearchTreeItem> = when(kind) {
        9 -> {
            listOf(
                SearchTreeItem(id = FaqImages.faq_ebikes1, titleResourceId = R.string.faq_ebikes1_title, textResourceId = R.string.faq_ebikes1_text),
                SearchTreeItem(id = FaqImages.faq_ebikes2, titleResourceId = R.string.faq_ebikes2_title, textResourceId = R.string.faq_ebikes2_text),
                SearchTreeItem(id = FaqImages.faq_ebikes3, titleResourceId = R.string.faq_ebikes3_title, textResourceId = R.string.faq_ebikes3_text),
                SearchTreeItem(id = FaqImages.faq_ebikes4, titleResourceId = R.string.faq_ebikes4_title, textResourceId = R.string.faq_ebikes4_text),
                SearchTreeItem(id = FaqImages.faq_ebikes5, titleResourceId = R.string.faq_ebikes5_title, textResourceId = R.string.faq_ebikes5_text),
                SearchTreeItem(id = FaqImages.faq_ebikes6, titleResourceId = R.string.faq_ebikes6_title, textResourceId = R.string.faq_ebikes6_text)
            )
        }

        else -> {
            listOf(
                SearchTreeItem(id = MobilityFeature.charging_times,
                    titleResourceId = R.string.bikes_faq_charging_times_title, textResourceId = R.string.bikes_faq_charging_times_text),
                SearchTreeItem(id = MobilityFeature.charging_cost,
                    titleResourceId = R.string.bikes_faq_charging_cost_title, textResourceId = R.string.bikes_faq_charging_cost_text),
                SearchTreeItem(id = MobilityFeature.available_connections,
                    titleResourceId = R.string.bikes_faq_available_connections_title, textResourceId = R.string.bikes_faq_available_connections_text),
                SearchTreeItem(id = MobilityFeature.charge_ad_hoc,
                    titleResourceId = R.string.bikes_faq_charge_ad_hoc_title, textResourceId = R.string.bikes_faq_charge_ad_hoc_text),
                SearchTreeItem(id = MobilityFeature.fault_event,
                    titleResourceId = R.string.bikes_faq_fault_event_title, textResourceId = R.string.bikes_faq_fault_event_text),
                SearchTreeItem(id = MobilityFeature.time_to_charge,
                    titleResourceId = R.string.bikes_faq_time_to_charge_title, textResourceId = R.string.bikes_faq_time_to_charge_text),
                SearchTreeItem(id = MobilityFeature.suitable_sockets,
                    titleResourceId = R.string.bikes_faq_suitable_sockets_title, textResourceId = R.string.bikes_faq_suitable_sockets_text)
            )
        }
    }

    /**
     * Wraps the fragment id in an ActionDispatcher built with 21 and searches without alert info,
     * so both kinds take the same path.
     */
    override fun faqItemFor(id: FragmentId) :SearchTreeItem? = when(kind) {
        9 -> buildFaqItem(ActionDispatcher(id, 21), alert_info = false)
        else -> buildFaqItem(ActionDispatcher(id, 21), alert_info = false)
    }

    /**
     * Passes this provider itself to FaqSearch.findFirstMatch and returns that result as is, which
     * may be null.
     */
    override fun buildFaqItem(actionDispatcher: ActionDispatcher, alert_info: Boolean) :SearchTreeItem? = when(kind) {
        9 -> FaqSearch.findFirstMatch(this, actionDispatcher, alert_info)
        else -> FaqSearch.findFirstMatch(this, actionDispatcher, alert_info)
    }

    companion object {
        /** The application, for callers that reach it as AppHelpers.getAppInstance(). */
        fun getAppInstance(): BaseApplication = BaseApplication.appHolder.getAppInstance()

        // The tutorial's seen flag of a screen, kept by AppHelper under the screen's key.
        fun initialTutorialKey(screen: tutorial.DocumentLinkListener): String = AppHelper.getInitialTutorialDisabledKey(screen)

        /**
         * Both this and enableField delegate to AppHelper under the same screen argument.
         */
        fun isFieldEnabled(screen: tutorial.DocumentLinkListener): Boolean = AppHelper.isFieldEnabled(screen)

        fun enableField(screen: tutorial.DocumentLinkListener) = AppHelper.enableField(screen)

        /** Closing the tutorial marks it as seen. */
        fun closeTutorial(screen: tutorial.DocumentLinkListener) = AppHelper.enableField(screen)

        /**
         * Binary search over a table of entries, each ended by a '\n' byte (10) and sorted
         * bytewise. The domain labels from labelIndex onward, joined by '.', are compared with
         * each entry, and the matching entry is returned, or null if there is none. Preconditions:
         * every entry, including the last, ends with '\n', no entry is empty, labelIndex is a
         * valid index, and every label is non-empty. Otherwise the scans index past an array.
         */
        fun lookupPublicSuffix(publicSuffixTable: ByteArray, domain: Array<ByteArray>, labelIndex: Int) :String? {
            var begin = 0
            var end = publicSuffixTable.size
            while (begin < end) {
                // Step back to the '\n' that precedes the entry in the middle of the range.
                var newline: Int = (begin + end) / 2
                // Stopping at -1 lets the first entry, which has no '\n' before it, start at
                // offset 0.
                while (newline > -1 && publicSuffixTable[newline].toInt() != 10) {
                    newline--
                }
                val ruleOffset = newline + 1
                // Find the '\n' that ends this entry.
                var ruleSuffixLength = 1
                // ruleSuffixLength starts at 1 because an entry has at least one byte before its
                // '\n'.
                while (publicSuffixTable[ruleOffset + ruleSuffixLength].toInt() != 10) {
                    ruleSuffixLength++
                }
                val ruleEnd = ruleOffset + ruleSuffixLength
                // This is the entry length without its '\n'.
                val publicSuffixLength = ruleEnd - ruleOffset

                // Compare the domain labels, joined by '.', with the entry byte by byte.
                var currentLabel = labelIndex
                var expectDot = false
                var labelByte = 0
                var offset = 0
                var compareResult: Int
                // The loop breaks on the first differing byte, when the entry is used up, or when
                // the last label is used up. At each break, compareResult holds the difference of
                // the last bytes compared.
                while (true) {
                    val byte: Int
                    if (expectDot) {
                        byte = '.'.code
                        expectDot = false
                    } else {
                        byte = domain[currentLabel][labelByte].toInt() and 0xff
                    }
                    val ruleByte = publicSuffixTable[ruleOffset + offset].toInt() and 0xff
                    compareResult = byte - ruleByte
                    if (compareResult != 0) {
                        break
                    }
                    offset++
                    labelByte++
                    if (offset == publicSuffixLength) {
                        break
                    }
                    // Bytes remain in the current label, so the loop keeps comparing within it.
                    if (domain[currentLabel].size != labelByte) {
                        continue
                    }
                    // The domain is exhausted, and the length check below decides whether the
                    // entry is longer.
                    if (currentLabel == domain.size - 1) {
                        break
                    }
                    currentLabel++
                    expectDot = true
                    // This is -1 because the dot step still runs labelByte++ before the next
                    // label's first byte is read.
                    labelByte = -1
                }

                // The range is half-open [begin, end). A domain that sorts before the entry keeps
                // the part that ends at this entry's leading '\n'. One that sorts after resumes
                // just past this entry's trailing '\n'.
                if (compareResult < 0) {
                    end = newline
                } else if (compareResult > 0) {
                    begin = ruleEnd + 1
                } else {
                    // All compared bytes are equal, and at least one side is exhausted, so only
                    // the sign of the difference matters and the uncounted dots cannot change it.
                    // Example: labels ["co","uk"] against entry "co.uk" end with 0 bytes left on
                    // both sides and return "co.uk". Against entry "co", the entry ends first with
                    // 2 domain bytes left, so the search moves to later entries.
                    val ruleBytesLeft = publicSuffixLength - offset
                    var domainBytesLeft = domain[currentLabel].size - labelByte
                    for (i in currentLabel + 1 until domain.size) {
                        domainBytesLeft += domain[i].size
                    }
                    if (domainBytesLeft < ruleBytesLeft) {
                        end = newline
                    } else if (domainBytesLeft > ruleBytesLeft) {
                        begin = ruleEnd + 1
                    } else {
                        return String(publicSuffixTable, ruleOffset, publicSuffixLength, StandardCharsets.UTF_8)
                    }
                }
            }
            return null
        }

        /**
         * Returns "" unless the meter is DIGITAL with more than one counter. Otherwise the counter
         * at position gives " (" + the OBIS label + " " + its obisId + ")". A position out of
         * range or a null obisId gives "".
         */
        fun meterReportLabel(meter: Meter2, position: Int) :String {
            return if (meter.meterType != MeterType.DIGITAL || (meter.counters?.size
                    ?: 0) <= 1 || meter.counters == null
            ) {
                ""
            } else {
                meter.counters?.getOrNull(position)?.obisId?.let { obisId ->
                    " (" + ResourceStrings.getString(R.string.m2go_meter_report_r006_2_meter_value_obis) + " " + obisId + ")"
                } ?: ""
            }
        }

        /**
         * The inner loop skips HTTP_1_0 and returns once the iterator is empty. Example:
         * [HTTP_1_0, HTTP_1_1, HTTP_2] gives ["http/1.1", "h2"].
         */
        fun protocolNames(protocols: List<Protocol>): List<String> {
            val result: MutableList<String> = ArrayList()
            val protocolsIterator: Iterator<Protocol> = protocols.iterator()
            while (true) {
                var protocol: Protocol
                do {
                    if (!protocolsIterator.hasNext()) {
                        return result
                    }
                    protocol = protocolsIterator.next()
                } while (Protocol.HTTP_1_0 === protocol)
                result.add(protocol.toString())
            }
        }

        /**
         * Wraps the whole array, from offset 0 through its full length.
         */
        fun toByteString(byteStringOfBytes: ByteArray): ByteString {
            val length = byteStringOfBytes.size
            return byteStringOfBytes.toByteString(0, length)
        }

        /**
         * Each name becomes one length byte followed by its UTF-8 bytes. Example: ["h2",
         * "http/1.1"] gives 2,'h','2',8,'h','t','t','p','/','1','.','1', which is 12 bytes.
         * writeByte keeps only the low 8 bits, so names must be under 256 characters.
         */
        fun encodeProtocols(protocols:List<Protocol>): ByteArray {
            val names = protocolNames(protocols)
            val result = Buffer()
            for (protocol in names) {
                result.writeByte(protocol.length)
                result.writeUtf8(protocol)
            }
            // Reads the whole buffer, which leaves it empty.
            return result.readByteArray(result.size)
        }

        /**
         * The IMAGE_MAX_HEIGHT key is written only when a height is given, so the page can tell a
         * missing height from any given value.
         */
        fun newTutorialPage(imageName: Int, title: String, info: String, maxImageHeight: Int? = null) :InfoFragment {
            return InfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("IMAGE_NAME", imageName)
                    putString("TITLE", title)
                    putString("INFO", info)
                    putInt("LAYOUT", R.layout.fragment_view_pager_tutorial)
                    maxImageHeight?.also { putInt("IMAGE_MAX_HEIGHT", it) }
                    putSerializable("BUTTON", null)
                }
            }
        }

        /**
         * Accepts both the standard ('+', '/') and URL-safe ('-', '_') alphabets and skips
         * whitespace. Returns null on any other character.
         */
        fun decodeBase64(decoded: String) :ByteString? {
            // Ignore trailing '=' padding and whitespace.
            var limit = decoded.length
            while (limit > 0) {
                when (decoded[limit - 1]) {
                    '=', '\n', '\r', ' ', '\t' -> {
                        limit--
                        continue
                    }
                    else -> {}
                }
                break
            }

            // The Long arithmetic keeps limit * 6 from overflowing an Int. The size is an upper
            // bound, and interior whitespace makes it too large, which the copy at the end trims.
            var out = ByteArray((limit * 6L / 8L).toInt())
            var outCount = 0

            var buffer = 0
            var inCount = 0
            var pos = 0
            while (pos < limit) {
                var c = decoded[pos].code

                // Maps each character to its 6-bit value: 'A'-'Z' to 0-25, 'a'-'z' to 26-51 and
                // '0'-'9' to 52-61.
                when (decoded[pos]) {
                    in 'A'..'Z' -> c -= 'A'.code
                    in 'a'..'z' -> c -= 'a'.code - 26
                    in '0'..'9' -> c -= '0'.code - 52
                    '+', '-' -> c = 62
                    '/', '_' -> c = 63
                    '\n', '\r', ' ', '\t' -> {
                        pos++
                        continue
                    }
                    else -> return null
                }

                // Bits of older groups shift out of the top of the Int. Only the low 24 bits, the
                // last four characters, are read.
                buffer = buffer shl 6 or c
                inCount++
                if (inCount % 4 == 0) {
                    out[outCount++] = (buffer shr 16).toByte()
                    out[outCount++] = (buffer shr 8).toByte()
                    out[outCount++] = buffer.toByte()
                }

                pos++
            }

            // Leftover characters form a partial group.
            when (inCount % 4) {
                // A single leftover character carries only 6 bits, which is less than a byte, so
                // the input is rejected.
                1 -> return null
                // Two characters carry 12 bits, giving one byte from their top 8 bits. Example:
                // "TQ" (19, 16) gives buffer 1232, and 1232 shl 12 shr 16 = 77, which is 'M'.
                2 -> {
                    out[outCount++] = (buffer shl 12 shr 16).toByte()
                }
                // Three characters carry 18 bits, shifted to fill 24 and giving two bytes.
                // Example: "TWE=" trims to "TWE" (19, 22, 4) and yields 77 and 97, which is "Ma".
                3 -> {
                    buffer = buffer shl 6
                    out[outCount++] = (buffer shr 16).toByte()
                    out[outCount++] = (buffer shr 8).toByte()
                }
                else -> {}
            }

            if (outCount != out.size) {
                out = out.copyOf(outCount)
            }
            return out.toByteString()
        }

        /**
         * Throws IllegalArgumentException on an odd length or on any non-hex character. Both
         * letter cases are accepted. Example: "0aFF" gives the bytes 10 and -1 (0xff).
         */
        fun decodeHex(hexstring: String): ByteString {
            require(hexstring.length % 2 == 0) { "Unexpected hex string: $hexstring" }

            val result = ByteArray(hexstring.length / 2)
            for (i in result.indices) {
                val d1 = hexDigit(hexstring[i * 2]) shl 4
                val d2 = hexDigit(hexstring[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }

            return result.toByteString()
        }

        /**
         * Character.digit returns -1 for a character that is not a hex digit, and that fails the
         * require.
         */
        private fun hexDigit(c: Char): Int =
            Character.digit(c, 16).also { require(it >= 0) { "Unexpected hex digit: $c" } }

        fun encodeUtf8(s: String): ByteString {
            // The string is kept with the bytes, so utf8() later returns it without decoding.
            return s.encodeUtf8()
        }

        /**
         * The title comes from pdfName, or else from the text after the URL's last '/'. For
         * example, ".../docs/bill.pdf" gives "bill.pdf". build() must return the PdfFragment set
         * here, or the cast throws ClassCastException. DOWNLOAD_REPORTING_ID is stored only when
         * pdfId is non-null, while PDF_NAME is stored even when it is null.
         */
        fun newPdfFragment(ctx: MainActivityBase, pdfUrl: String, pdfId: String?, pdfName: String?): PdfFragment {
            val title: String = pdfName ?: (pdfUrl.split("/").lastOrNull() ?: ResourceStrings.getString(R.string.m2go_pdf_title))
            return (MeterReportScreen(ctx).apply {
                fragment = PdfFragment()
                setFragmentId(app.list.FragmentId.FRAGMENT_M2GO_PDF)
                setTitle(title)
            }.build() as PdfFragment).apply {
                savedArguments = Bundle().apply {
                    putString("PDF_URL", pdfUrl)
                    putString("PDF_NAME", pdfName)
                    pdfId?.also { putString("DOWNLOAD_REPORTING_ID", it) }
                }
            }
        }

        /**
         * Returns false when the property is absent, because the literal is the receiver of
         * equals.
         */
        fun isDalvik(): Boolean = "Dalvik" == System.getProperty("java.vm.name")

        /**
         * A response with a body is rebuilt without it. A response without a body, or a null
         * response, is returned unchanged.
         */
        fun stripResponseBody(response: Response?): Response? = response?.takeIf { it.body != null }?.newBuilder()?.body(null)?.build() ?: response

        /**
         * dirName is used as given rather than resolved against the external storage directory.
         * Only a File object is returned, and the file itself is not created.
         */
        fun externalFileOrNull(dirName: String, fileName: String): File? {
            // No external storage mounted
            if (Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                return null
            }

            // If no folder exists, try to create it
            val localPath = File(dirName)
            // The result is null when the directory is missing and mkdirs fails.
            val localFile: File? = if (localPath.exists() || localPath.mkdirs()) File(
                localPath,
                fileName
            ) else null
            localFile?.length()
            return localFile
        }

        /**
         * Compares case-insensitively against the HTTP hop-by-hop headers. For example,
         * "connection" gives false and "Content-Type" gives true.
         */
        fun isEndToEndHeader(name: String): Boolean {
            return !"Connection".equals(name, true) &&
                    !"Keep-Alive".equals(name, true) &&
                    !"Proxy-Authenticate".equals(name, true) &&
                    !"Proxy-Authorization".equals(name, true) &&
                    !"TE".equals(name, true) &&
                    !"Trailers".equals(name, true) &&
                    !"Transfer-Encoding".equals(name, true) &&
                    !"Upgrade".equals(name, true)
        }
    }

    /**
     * The flags are bits: 1 shows back, 2 shows skip, 4 shows done, 8 shows next, and 16 hides the
     * toolbar. The default of 1 shows only back with the toolbar visible, while 6 shows skip and
     * done with no back button. The swipe hint appears only when the preference is on (true by
     * default) and there is more than one item, with null items counting as none.
     */
    fun showTutorialFragment(activity: FragmentActivity?, tutorialInterface: TutorialInterface, flags: Int = 1, callingFragmentAnimator: CardAnimator?): TutorialFragment {
        val tutorialTitle: String = BaseApplication.appHolder.getResourceString(R.string.navigation_category_tutorial_title)

        // Fails if the application instance has not been set yet.
        BaseApplication.appHolder.getAppInstance()

        val showSwipeHint: Boolean
        if (PreferenceStore.getPreferences().getBoolean("tutorial_swipe_hint_enabled", true)) {
            showSwipeHint = (tutorialInterface.items()?.size ?: 0) > 1
        } else {
            showSwipeHint = false
        }

        // This is set before the dialog is shown.
        TutorialFragment.isShowing = true
        return TutorialFragment().apply {
            showSkip = flags and 2 == 2
            showDone = flags and 4 == 4
            showBackButton = flags and 1 == 1
            showNextButton = flags and 8 == 8
            this.toolbarVisible = flags and 16 != 16
            callbacks = tutorialInterface
            this.contentListener = callingFragmentAnimator
            titleText = tutorialTitle
            showContainer = showSwipeHint
        }.also {
            it.showDialog(activity?.supportFragmentManager, tutorialTitle)
        }
    }

    /**
     * The file is opened to truncate rather than append. After a FileNotFoundException, the parent
     * directories are created and the open is retried once, and a second failure propagates.
     */
    fun openFileSink(file: File): Sink {
        return try {
            FileOutputStream(file, false).sink()
        } catch (e: FileNotFoundException) {
            // Maybe the parent directory doesn't exist? Try creating it first.
            file.parentFile.mkdirs()
            FileOutputStream(file, false).sink()
        }
    }

    /**
     * Empties the directory but leaves the directory itself in place. Subdirectories are emptied
     * before they are deleted. The first failed deletion throws and leaves the remaining files in
     * place.
     */
    fun deleteRecursively(directory: File) {
        val files = directory.listFiles() ?: throw IOException("not a readable directory: $directory")
        for (file in files) {
            if (file.isDirectory) deleteRecursively(file)
            if (!file.delete())
                throw IOException("failed to delete $file")
        }
    }

    fun getAppContext(): Context {
        return getAppInstance().applicationContext
    }

    /**
     * Synchronized on this AppHelpers instance. Throws when BaseApplication.instance is null, so
     * none of the accessors below can return a missing application.
     */
    @Synchronized
    fun getAppInstance(): BaseApplication {
        return BaseApplication.instance
            ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")
    }

    /**
     * Kind 2 reports a fixed name, and every other kind uses Any.toString.
     */
    override fun toString(): String = when(kind) {
        2 -> "FileSystem.SYSTEM"
        else -> super.toString()
    }

    fun fileExists(file: File): Boolean = file.exists()

    /**
     * Deletion fails only if the file still exists afterwards, so deleting a missing file does
     * nothing.
     */
    fun deleteFile(file: File) {
        if (!file.delete() && fileExists(file)) {
            throw IOException("failed to delete $file")
        }
    }

    /**
     * The target is removed first because File.renameTo behaves differently across platforms when
     * the target exists. If the rename then fails, the old target is already gone.
     */
    fun replaceFile(from: File, to: File) {
        deleteFile(to)
        if (!from.renameTo(to)) {
            throw IOException("failed to rename $from to $to")
        }
    }

    // The application, its context and its services under the names the callers of
    // BaseApplication.appHolder use.
    val application: BaseApplication @JvmName("applicationValue") get() = getAppInstance()

    val appInstance: BaseApplication @JvmName("appInstanceValue") get() = getAppInstance()

    val sharedInstance: BaseApplication @JvmName("sharedInstanceValue") get() = getAppInstance()

    /**
     * Throws ClassCastException when the running application is not an ApplicationImpl.
     */
    val app: ApplicationImpl @JvmName("appValue") get() = getAppInstance() as ApplicationImpl

    fun get(): BaseApplication = getAppInstance()

    fun getApplication(): BaseApplication = getAppInstance()

    /**
     * The cast to T is erased at run time, so a wrong T fails later, where the caller uses the
     * result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BaseApplication> getApplicationBase(): T = getAppInstance() as T

    val context: Context @JvmName("contextValue") get() = getAppContext()

    val appContext: Context @JvmName("appContextValue") get() = getAppContext()

    fun context(): Context = getAppContext()

    fun getContext(): Context = getAppContext()

    /**
     * Throws when no application is set, unlike getResourceString.
     */
    fun getString(resId: Int): String = getAppContext().getString(resId)

    /**
     * Uses the context that is passed in, so it does not depend on BaseApplication.instance.
     */
    fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Returns "" instead of throwing when the application is not yet set.
     */
    fun getResourceString(resId: Int): String {
        return if (BaseApplication.instance != null) getAppContext().getString(resId) else ""
    }
}
