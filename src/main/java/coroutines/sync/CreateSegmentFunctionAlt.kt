/*
 * Same as CreateSegmentFunction: makes a SemaphoreSegment for id linked to prev, third argument 0;
 * suppressions permit using the library's internal type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_INTERFACE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

package coroutines.sync

import kotlinx.coroutines.sync.SemaphoreSegment

class CreateSegmentFunctionAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {

    companion object {
        val CREATE_SEGMENT_ALT = CreateSegmentFunctionAlt()
    }

    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)
}
