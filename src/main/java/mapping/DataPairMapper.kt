package mapping

/**
 * Pairs each emitted value with the value it was made with: (first, emitted), e.g. the tile data
 * with the flag whether the tiles may be edited. kind names the call site.
 */
class DataPairMapper(private val first: Any?, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = Pair(first, value)
}
