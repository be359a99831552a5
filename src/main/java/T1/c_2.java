package T1;

/**
 * A class reference.
 */
public interface c_2 {
}
