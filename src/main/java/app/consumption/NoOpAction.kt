package app.consumption

import app.functions.VoidAction
import kotlin.jvm.internal.Lambda

/**
 * A shared callback that does nothing, for dialogs that require an action but need no follow-up.
 */
object NoOpAction : Lambda<Any?>(0), VoidAction
{
    override fun invoke(): Any? = Unit
}
