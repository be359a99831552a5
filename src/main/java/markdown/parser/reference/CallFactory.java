package markdown.parser.reference;

/**
 * Factory of the inline parser that the document parser hands its text to.
 */
public interface CallFactory {
}
