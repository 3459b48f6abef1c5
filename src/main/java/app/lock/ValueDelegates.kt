/*
 * Lets providers back a property with `by`, calling invoke() on every read.
 */
package app.lock

import kotlin.reflect.KProperty

operator fun <T> ValueProvider<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()

operator fun <T> ValueProviderWithParam<T>.getValue(thisRef: Any?, p: KProperty<*>): T = invoke()
