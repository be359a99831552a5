/*
 * Stores a run of one delimiter character in inline text. It keeps its Text node, flags for
 * whether it may open or close, and previous and next links that join the runs into a doubly
 * linked list. length and originalLength both start at 1.
 */
package markdown.parser;

import markdown.node.Text;
import markdown.parser.delim.DelimiterRun;

public final class Delimiter implements DelimiterRun {
    public final char character;
    public final boolean canClose;
    public final boolean canOpen;
    public Delimiter next;
    public final Text node;
    public Delimiter previous;
    public int length = 1;
    public int originalLength = 1;

    public Delimiter(Text text, char delimiterChar, boolean canOpen, boolean canClose, Delimiter previous) {
        this.node = text;
        this.character = delimiterChar;
        this.canOpen = canOpen;
        this.canClose = canClose;
        this.previous = previous;
    }
}
