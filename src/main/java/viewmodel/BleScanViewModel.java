package viewmodel;

/**
 * The output a {@link crypto.codec.Codec} writes values to.
 */
public interface BleScanViewModel {
}
