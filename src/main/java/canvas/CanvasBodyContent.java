package canvas;

/**
 * Describes the kind of value a {@link crypto.codec.Codec} writes and reads.
 */
public interface CanvasBodyContent {
}
