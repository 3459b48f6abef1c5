/*
 * Iterator over exactly one element: it returns the owner's value once and then reports that
 * nothing is left, and it refuses removal.
 */
package app.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.markers.AxisLabelFormat;

public final class ReadOnlyIterator implements Iterator, AxisLabelFormat {

    public boolean hasMore;
    public final ValueHolder owner;

    public boolean hasNext() {
        return this.hasMore;
    }

    public Object next() {
        if (this.hasMore) {
            // The flag is cleared before the value is read, so a second call to next() throws
            // NoSuchElementException.
            this.hasMore = false;
            return this.owner.getValue();
        } else {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public ReadOnlyIterator(ValueHolder owner) {
        super();
        this.owner = owner;
        // Starts true so that the single value is available on the first call to next().
        this.hasMore = true;
    }
}
