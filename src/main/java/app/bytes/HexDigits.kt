@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_RECEIVER_TYPE")

package app.bytes

import okio.SegmentedByteString

@JvmField
val HEX_CHARS = charArrayOf(
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'a',
    'b',
    'c',
    'd',
    'e',
    'f',
)

/**
 * Accepts both letter cases, e.g. 'B' and 'b' both give 11. Any other char throws.
 */
val Char.hexDigitValue: Int
    get() =
        when (this) {
            in '0'..'9' -> this - '0'
            in 'a'..'f' -> this - 'a' + 10
            in 'A'..'F' -> this - 'A' + 10
            else -> throw IllegalArgumentException("Unexpected hex digit: $this")
        }

// Returns the index of the segment that holds the byte at offset.
fun SegmentedByteString.findSegmentIndex(
    offset: Int,
): Int {
    // directory holds cumulative byte counts per segment. With sizes 3 and 4 ([3, 7]), offset 2
    // matches index 0 and offset 3 ends at index 1.
    val targetOffset = offset + 1

    // Search for a matching segment. Track the possible segment range we have left.
    var left = 0
    var right = segments.size - 1
    while (left <= right) {
        val mid = (left + right) ushr 1

        val midValue = directory[mid]
        if (midValue < targetOffset) {
            left = mid + 1
        } else if (midValue > targetOffset) {
            right = mid - 1
        } else {
            return mid
        }
    }

    return left
}
