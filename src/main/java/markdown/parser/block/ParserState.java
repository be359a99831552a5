package markdown.parser.block;

/**
 * The state of the line parser as block parsers see it (the document parser itself).
 */
public interface ParserState {
}
