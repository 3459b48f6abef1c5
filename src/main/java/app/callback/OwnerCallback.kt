package app.callback

import app.source.CallbackSource

/**
 * A callback made for an owner (with the case number and the value it was made with) or for a
 * source (with the value it hands on); it keeps what it was made with.
 */
class OwnerCallback private constructor(
    val kind: Int,
    val value: Any?,
    val owner: CallbackOwner?,
    val source: CallbackSource?,
) {
    constructor(kind: Int, value: Any?, owner: CallbackOwner) : this(kind, value, owner, null)

    constructor(source: CallbackSource, value: Any?) : this(0, value, null, source)
}
