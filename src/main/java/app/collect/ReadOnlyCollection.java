/*
 * Read-only base class whose emptiness check and iteration both read the delegate of a
 * CameraListener, so any subclass that is not a CameraListener throws ClassCastException.
 */
package app.collect;

import java.util.Iterator;

import app.markers.AxisLabelFormat;

public abstract class ReadOnlyCollection implements Iterable, AxisLabelFormat {

    public final boolean isEmpty() {
        return ((CameraListener) this).delegate.getSize() == 0;
    }

    @Override
    public final Iterator<Object> iterator() {
        return ((CameraListener) this).delegate.iterator();
    }
}
