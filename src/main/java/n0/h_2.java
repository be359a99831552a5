package n0;

/**
 * Serializer for values of a polymorphic base class; {@code b} is that base class.
 */
public final class h_2 {
    public final Object b;

    public h_2(Object baseClass) {
        this.b = baseClass;
    }
}
