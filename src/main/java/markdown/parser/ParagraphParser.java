package markdown.parser;

import markdown.node.Node;
import markdown.node.Paragraph;
import markdown.parser.block.Block;
import markdown.parser.block.BlockContinue;
import markdown.parser.block.ParserState;

/**
 * Parser of a paragraph. Its lines collect in content; state is the same object under the name
 * the matched-block-parser wrapper reads.
 */
public final class ParagraphParser extends Block {
    public final Node block = new Paragraph();
    public final ParagraphContent content = new ParagraphContent();
    public final ParagraphContent state = content;

    @Override // markdown.parser.block.Block
    public Node getBlock() {
        return this.block;
    }

    @Override // markdown.parser.block.Block
    public boolean canHaveLazyContinuationLines() {
        return true;
    }

    /** A blank line ends the paragraph; any other line continues it where the parser stands. */
    @Override // markdown.parser.block.Block
    public BlockContinue tryContinue(ParserState parserState) {
        DocumentParser parser = (DocumentParser) parserState;
        return parser.blank ? null : BlockContinue.atIndex(parser.index);
    }

    @Override // markdown.parser.block.Block
    public void addLine(CharSequence line) {
        StringBuilder buffer = this.content.buffer;
        if (buffer.length() != 0) {
            buffer.append('\n');
        }
        buffer.append(line);
    }

    /** A paragraph left with no text (all of it was link definitions) leaves the tree. */
    @Override // markdown.parser.block.Block
    public void closeBlock() {
        if (this.content.buffer.length() == 0) {
            this.block.unlink();
        }
    }
}
