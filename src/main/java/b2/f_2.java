package b2;

/**
 * Describes the shape of a serialized value.
 */
public interface f_2 {
}
