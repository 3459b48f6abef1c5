package app.iterators

/** A collection of attached items that can be walked through (see [IteratorFunction]). */
interface Attachment : Iterable<Any?>
