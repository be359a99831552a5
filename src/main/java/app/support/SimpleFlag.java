/*
 * Flag subclass that adds only a toString returning the fully qualified class name.
 */
package app.support;

public final class SimpleFlag extends BooleanFlagBase {
    @Override
    public final String toString() {
        Class clazz = SimpleFlag.class;
        return clazz.getName();
    }

    public SimpleFlag(boolean initial) {
        super(initial);
    }
}
