package b2;

/**
 * The polymorphic kind of open class hierarchies: {@code d} is its one instance.
 */
public final class c_2 {
    public static final Object d = new c_2();

    private c_2() {
    }

    @Override
    public String toString() {
        return "OPEN";
    }
}
