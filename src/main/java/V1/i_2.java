package V1;

/**
 * An indexed source whose {@link #a(int)} returns the element at an index (read by
 * {@code DispatchLambda} kind 2).
 */
public abstract class i_2 {
    public abstract Object a(int index);
}
