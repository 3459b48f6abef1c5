/*
 * Abstract base class that stores a fixed size given at construction.
 */
package app.collect;

public abstract class Sized {

    public final int size;

    public Sized(int size) {
        this.size = size;
    }

}
