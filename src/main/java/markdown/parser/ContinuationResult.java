/*
 * Reports the outcome of a tryContinue call. newIndex or newColumn (-1 when unset) tell
 * DocumentParser where to move. A true replaceActive makes DocumentParser close that parser and
 * stop work on the line.
 */
package markdown.parser;

import markdown.parser.block.BlockContinue;

public final class ContinuationResult extends BlockContinue {
    public final int newIndex;
    public final int newColumn;
    public final boolean replaceActive;

    public ContinuationResult(int newIndex, int newColumn, boolean replaceActive) {
        this.newIndex = newIndex;
        this.newColumn = newColumn;
        this.replaceActive = replaceActive;
    }
}
