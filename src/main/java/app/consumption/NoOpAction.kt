/*
 * Zero-argument action that does nothing, used where a dialog requires a callback.
 */
package app.consumption

import kotlin.jvm.internal.Lambda

object NoOpAction : Lambda<Unit>(0), () -> Unit
{
    override fun invoke() {}
}
