package U1;

/**
 * A lazily evaluated sequence (kotlin.sequences.Sequence), as the file walk is one.
 */
public interface j_2<T> extends kotlin.sequences.Sequence<T> {
}
