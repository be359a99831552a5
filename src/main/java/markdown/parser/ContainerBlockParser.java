/*
 * One class covers three container kinds, chosen by the type field. The type decides which node
 * getBlock returns, whether isContainer and canContain answer true or defer to Block, and how
 * tryContinue treats a new line. A block quote continues only when the line's first non-space
 * character is '>' and the indent is under 4 columns. Any type other than 0 and 1 gets null from
 * tryContinue, so it never continues through this class. addLine discards whatever it is given, so
 * these containers store no text; DocumentParser feeds the text to the blocks nested inside them.
 */
package markdown.parser;

import markdown.node.BlockQuote;
import markdown.node.Document;
import markdown.node.ListBlock;
import markdown.node.Node;
import markdown.parser.block.Block;
import markdown.parser.block.BlockContinue;
import markdown.parser.block.ParserState;

public final class ContainerBlockParser extends Block {
    public final int type;
    private final Node block;

    // type 0: block quote, 1: document, 2: list block
    public ContainerBlockParser(int type) {
        this.type = type;
        switch (type) {
            case 1:
                this.block = new Document();
                return;
            case 2:
                this.block = new ListBlock();
                return;
            default:
                this.block = new BlockQuote();
                return;
        }
    }

    /**
     * True when the line is indented fewer than 4 columns and its first non-space character is
     * '>'. The bounds check keeps a line that is blank to its end from being read past its length.
     */
    public static boolean isBlockQuoteStart(DocumentParser parser, int nextNonSpaceIndex) {
        CharSequence line = parser.line;
        return parser.indent < 4 && nextNonSpaceIndex < line.length() && line.charAt(nextNonSpaceIndex) == '>';
    }

    @Override // markdown.parser.block.Block
    public boolean isContainer() {
        // Block quotes and the document report true; every other type uses Block's answer.
        switch (this.type) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return super.isContainer();
        }
    }

    @Override // markdown.parser.block.Block
    public boolean canContain(Node child) {
        // Block quotes and the document accept any child node, and DocumentParser.addChild relies
        // on this when it closes blocks until one can hold the new node. Every other type uses
        // Block's rule.
        switch (this.type) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return super.canContain(child);
        }
    }

    @Override // markdown.parser.block.Block
    public final Node getBlock() {
        return this.block;
    }

    @Override // markdown.parser.block.Block
    public void addLine(CharSequence line) {
    }

    @Override // markdown.parser.block.Block
    public final BlockContinue tryContinue(ParserState parserState) {
        switch (this.type) {
            case 0: {
                DocumentParser parser = (DocumentParser) parserState;
                int nextNonSpaceIndex = parser.nextNonSpace;
                if (isBlockQuoteStart(parser, nextNonSpaceIndex)) {
                    CharSequence line = parser.line;
                    int i = parser.column;
                    // Worked example: for "  > quote" at column 0 the indent is 2, so the marker
                    // '>' ends at column 3. The space after it moves newColumn to 4, where "quote"
                    // starts.
                    int newColumn2 = parser.indent + i;
                    int newColumn = newColumn2 + 1;
                    int i2 = nextNonSpaceIndex + 1;
                    // an optional tab or space after '>' belongs to the marker
                    int i3 = i2 < line.length() ? line.charAt(i2) == '\t' ? 1 : line.charAt(i2) == ' ' ? 1 : 0 : 0;
                    if (i3 != 0) {
                        newColumn = newColumn2 + 2;
                    }
                    // Only a column is given, so DocumentParser moves by column, and a tab after
                    // '>' can be partly consumed.
                    return new ContinuationResult(-1, newColumn, false);
                }
                // A null result stops DocumentParser's matching, so this quote and any blocks
                // inside it count as unmatched for the line.
                return null;
            }
            case 1:
                return BlockContinue.atIndex(((DocumentParser) parserState).index);
            default:
                // Types other than 0 and 1 never continue here, so they become unmatched on the
                // next line.
                return null;
        }
    }

    private final void ignoreLine(CharSequence line) {
    }
}
