/*
 * Singleton function that maps an Attachment to its own iterator.
 */
package app.iterators

object IteratorFunction : Function1<Attachment, Iterator<Any?>>{

    override fun invoke(t: Attachment): Iterator<Any?> {
        return t.iterator()
    }
}
