package markdown.parser.block;

import app.support.ConfigHelper;

/**
 * Tries to start a block on the current line. matchedBlockParser wraps the parser of the
 * innermost block that matched the line (its paragraph text, if any).
 */
public interface BlockParserFactory {
    BlockStart tryStart(ParserState parserState, ConfigHelper matchedBlockParser);
}
