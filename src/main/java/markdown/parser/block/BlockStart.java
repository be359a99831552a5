package markdown.parser.block;

/**
 * The result of a block parser factory: one or more new blocks start on the line.
 */
public abstract class BlockStart {
    protected BlockStart() {
    }
}
