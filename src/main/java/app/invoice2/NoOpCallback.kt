/*
 * Supplies a callback that does nothing, for callers such as dialogs that require one.
 */
package app.invoice2

object NoOpCallback : () -> Unit
{

    override fun invoke()
    {
        // empty function
    }

}
