package markdown.parser.block;

import markdown.node.Node;

import parsing.ParserSource;

/**
 * Parser of one open block. By default a block is no container, holds no children, takes no lazy
 * continuation lines and ignores added lines.
 */
public abstract class Block implements ParserSource {
    public boolean isContainer() {
        return false;
    }

    public boolean canContain(Node child) {
        return false;
    }

    public boolean canHaveLazyContinuationLines() {
        return false;
    }

    public abstract Node getBlock();

    /** Whether the block goes on at the current line: a continuation result, or null if not. */
    public abstract BlockContinue tryContinue(ParserState parserState);

    public void addLine(CharSequence line) {
    }

    public void closeBlock() {
    }
}
