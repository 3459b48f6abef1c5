/*
 * Turns text into a Spannable. Plain-looking input is wrapped unchanged, while HTML goes through
 * Html.fromHtml and each resulting BulletSpan is replaced by a CircleBulletSpan, with line breaks
 * inserted around items and AbsoluteSizeSpans sizing them.
 */
package app.prefs

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan

object HtmlFormatter {
    // Plain text is wrapped as is; HTML bullets are replaced by CircleBulletSpan with line breaks around the items
    @JvmStatic
    fun formatHtml(html: CharSequence, flags: Int = 0): Spannable {
        // Only input starting with "<!" or containing "</" or "<br" is parsed; "<b>x" with no
        // closing tag stays plain text.
        return if (!html.startsWith("<!") && !Regex("<(/|br)").containsMatchIn(html)) {
            Spannable.Factory.getInstance().newSpannable(html)
        } else {
            val text = SpannableStringBuilder(Html.fromHtml(html.toString(), flags))
            // Gives the line break in [start, end) the given size in dp
            val setSpacing = { start: Int, end: Int, sizeDp: Int ->
                text.setSpan(AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val spans = text.getSpans(0, text.length, BulletSpan::class.java)
            // Start and end are read per span after earlier insertions, so the builder has already
            // shifted them.
            spans.forEachIndexed { index, bulletSpan ->
                var spanStart = text.getSpanStart(bulletSpan)
                var spanEnd = text.getSpanEnd(bulletSpan)
                text.removeSpan(bulletSpan)
                if (index == 0) {
                    // A break goes in just before the first item, with 0 dp size, so the item then
                    // sits one index later.
                    val newlineAt = if (spanStart != 0) spanStart - 1 else spanStart
                    text.insert(newlineAt, "\n")
                    setSpacing(newlineAt, spanStart, 0)
                    spanStart++
                    spanEnd++
                }
                if (spanEnd > 0) {
                    val linkifiedBullet = (text.lastIndex >= spanEnd && text[spanEnd] != '\n')
                    if (linkifiedBullet || text[spanEnd - 1] != '\n') text.insert(spanEnd - 1, "\n")
                }
                text.setSpan(CircleBulletSpan(3.dpToPx(), 8.dpToPx()), spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                if (text.lastIndex >= spanEnd + 1) setSpacing(spanEnd, spanEnd + 1, 8)
            }
            text
        }
    }
}
