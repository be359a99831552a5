package b2;

/**
 * The structure kind of classes: {@code d} is its one instance.
 */
public final class h_2 {
    public static final Object d = new h_2();

    private h_2() {
    }

    @Override
    public String toString() {
        return "CLASS";
    }
}
