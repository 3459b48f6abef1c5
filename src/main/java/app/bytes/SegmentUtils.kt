/*
 * Works directly on okio's segment chains: rangeEquals compares bytes that may span segments,
 * readUtf8Line consumes one line whose terminator the caller has already located, and selectPrefix
 * walks an Options trie against the start of the buffer. A buffer's segments form a circular list,
 * so following next back to head marks the end of its data. selectPrefix only reads through local
 * positions and consumes nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE")

package app.bytes

import okio.Buffer
import okio.Options
import okio.Segment

/**
 * Compares bytes[1 until bytesLimit] with the data starting at pos, following next across segment
 * boundaries; bytes[0] is never checked, so the caller must match it first. With bytesLimit 3,
 * only bytes[1] and bytes[2] are compared.
 */
fun rangeEquals(
    segment: Segment,
    pos: Int,
    bytes: ByteArray,
    bytesLimit: Int,
): Boolean {
    var pos = pos
    var segment = segment
    var segmentLimit = segment.limit
    var segmentData = segment.data

    var i = 1
    while (i < bytesLimit) {
        if (pos == segmentLimit) {
            segment = segment.next!!
            segmentData = segment.data
            pos = segment.pos
            segmentLimit = segment.limit
        }

        if (segmentData[pos] != bytes[i]) return false

        pos++
        i++
    }

    return true
}

@JvmField
val HEX_DIGITS = "0123456789abcdef".toByteArray()


// Reads the line ending at byteCount and skips its "\n" or "\r\n" terminator.
fun Buffer.readUtf8Line(byteCount: Long): String {
    // byteCount is the offset of the newline: for "hi\r\n" it is 3, the byte at 2 is '\r', so "hi"
    // is read and two bytes are skipped.
    val endsWithCr = byteCount > 0L && this[byteCount - 1L] == '\r'.code.toByte()
    val line = if (endsWithCr) readString(
        byteCount - 1L,
        Charsets.UTF_8
    ) else (readString(byteCount, Charsets.UTF_8))
    skip(if (endsWithCr) 2L else 1L)

    return line
}

/**
 * Returns the index of the option matched at the buffer start, -1 when none matches, or -2 when
 * selectTruncated is set and the data ends first; on a mismatch, the last complete option seen
 * along the way is returned.
 */
fun Buffer.selectPrefix(
    options: Options,
    selectTruncated: Boolean,
): Int {
    val head = this.head ?: return if (selectTruncated) -2 else -1

    var segment: Segment? = head
    var data = head.data
    var pos = head.pos
    var limit = head.limit

    val trie = options.trie
    var triePos = 0
    var prefixIndex = -1

    predecode@ while (true) {
        val node = trie[triePos++]

        val prefix = trie[triePos++]
        if (prefix != -1) {
            prefixIndex = prefix
        }

        if (segment == null) {
            break@predecode
        }
        // A negative node is a scan of -node literal bytes, followed by one value that is a
        // selection when nonnegative and a negated trie offset otherwise.
        if (node < 0) {
            // Match the node string, advancing the buffer and advancing the trie as we go.
            val possiblePrefixEnd = triePos + node * -1
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) {
                    return prefixIndex // Fail 'cause we found a mismatching character.
                }
                val scanComplete = triePos == possiblePrefixEnd

                if (pos == limit) {
                    segment = segment!!.next!!
                    data = segment.data
                    pos = segment.pos
                    limit = segment.limit

                    if (segment === head) {
                        if (!scanComplete) break@predecode // We were exhausted before the scan completed.
                        segment = null // We were exhausted at the end of the scan.
                    }
                }

                if (scanComplete) {
                    val scanOrSelect = trie[triePos]
                    if (scanOrSelect >= 0) {
                        return scanOrSelect
                    }
                    triePos = -scanOrSelect
                    break
                }
            }
        } else {
            val byteA = data[pos++].toInt() and 0xff
            // A select node lists node candidate bytes and then node results, so the result for
            // the byte at searchIdx sits node entries later.
            val possibleMatches = triePos + node
            var searchIdx = triePos
            while (true) {
                if (searchIdx == possibleMatches) return prefixIndex // Fail 'cause we found the end of trie.
                if (byteA == trie[searchIdx]) {
                    val selectOrJumpack = trie[searchIdx + node]
                    if (pos == limit) {
                        segment = segment!!.next!!
                        data = segment.data
                        pos = segment.pos
                        limit = segment.limit
                        if (segment === head) {
                            segment = null
                        }
                    }
                    if (selectOrJumpack >= 0) return selectOrJumpack

                    triePos = -selectOrJumpack
                    break
                }
                searchIdx++
            }
        }
    }
    return if (selectTruncated) -2 else prefixIndex
}
