/*
 * Records an opening bracket seen in inline text: its Text node, its position, whether it starts
 * an image, and links back to the previous bracket and delimiter. Only active and bracketAfterLink
 * can change after construction.
 */
package markdown.parser;

import markdown.node.Text;

public final class Bracket {
    public final boolean image;
    public final Text node;
    public final int position;
    public final Bracket previous;
    public final Delimiter previousDelimiter;
    public boolean active = true;
    public boolean bracketAfterLink = false;

    public Bracket(Text node, int position, Bracket previous, Delimiter previousDelimiter, boolean image) {
        this.node = node;
        this.position = position;
        this.image = image;
        this.previous = previous;
        this.previousDelimiter = previousDelimiter;
    }
}
