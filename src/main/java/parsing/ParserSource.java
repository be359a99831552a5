package parsing;

/**
 * Marker for the block parsers of `markdown.parser`, the type `app.support.ConfigHelper` holds
 * as its matched block parser.
 */
public interface ParserSource {
}
