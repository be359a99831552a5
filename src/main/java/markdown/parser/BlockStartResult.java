/*
 * Reports a successful block start: the parsers to open and where the line position moves next. A
 * value of -1 means no move, and replaceActive drops the active parser.
 */
package markdown.parser;

import markdown.parser.block.Block;
import markdown.parser.block.BlockStart;

public final class BlockStartResult extends BlockStart {
    public int newIndex;
    public int newColumn;
    public boolean replaceActive;
    public final Block[] blockStarts;

    public BlockStartResult(Block... blockStarts) {
        this.blockStarts = blockStarts;
        this.newIndex = -1;
        this.newColumn = -1;
        this.replaceActive = false;
    }
}
