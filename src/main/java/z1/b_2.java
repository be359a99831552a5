package z1;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base of an iterator that computes its next value on demand. Subclasses implement {@link #a()},
 * which either stores the next value in b and sets a to 1, or sets a to 2 when done.
 */
public abstract class b_2 implements Iterator {
    /** State: 0 not ready, 1 ready (b holds the next value), 2 done, 3 failed (a() is running or threw). */
    public int a;
    /** The next value, valid while a is 1. */
    public Object b;

    /** Computes the next value. */
    public abstract void a();

    @Override
    public boolean hasNext() {
        switch (this.a) {
            case 0:
                this.a = 3;
                a();
                return this.a == 1;
            case 1:
                return true;
            case 2:
                return false;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.a = 0;
        Object value = this.b;
        this.b = null;
        return value;
    }
}
