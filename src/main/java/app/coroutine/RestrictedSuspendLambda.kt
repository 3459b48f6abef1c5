/*
 * Base for restricted suspend lambdas. An instance with no completion prints as a rendered lambda,
 * while one bound to a completion prints as its continuation.
 */
package app.coroutine

import app.coroutines.Continuation2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract  class RestrictedSuspendLambda(
    override val arity: Int,
    completion: Continuation2<Any?>?
) : RestrictedContinuationImpl(completion), FunctionBase<Any?> {

    public override fun toString(): String =
        if (completion === null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
