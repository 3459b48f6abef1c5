/*
 * Base for suspend lambdas that run with ContinuationImpl's context and interception. A null
 * completion decides whether toString renders a lambda or a continuation.
 */
package app.coroutine

import app.coroutines.Continuation2
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

public abstract class SuspendLambda(
    public override val arity: Int,
    completion: Continuation2<Any?>?
) : ContinuationImpl(completion), FunctionBase<Any?> {

    public override fun toString(): String =
        if (completion === null)
            Reflection.renderLambdaToString(this) // this is lambda
        else
            super.toString() // this is continuation
}
