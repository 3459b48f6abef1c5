package coroutines.sync

class CreateSegmentFunctionAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {

    companion object {
        /**
         * Shared instance; it builds segments exactly as CREATE_SEGMENT does.
         */
        val CREATE_SEGMENT_ALT = CreateSegmentFunctionAlt()
    }

    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
