/*
 * Collects the lines of a fenced code block. tryContinue ends the block on a closing fence and
 * otherwise strips up to the opening fence's indentation from each line. addLine keeps the first
 * line it receives as the info string and appends each later line with a newline. closeBlock trims
 * and unescapes the info string and stores the collected text as the block's literal.
 */
package markdown.parser;

import common.FunctionLevel;

import markdown.node.FencedCodeBlock;
import markdown.node.Node;
import markdown.parser.block.Block;
import markdown.parser.block.BlockContinue;
import markdown.parser.block.ParserState;
import markdown.parser.text.Escaping;

public final class FencedCodeBlockParser extends Block {
    public final FencedCodeBlock fence;
    public final StringBuilder contentBuilder = new StringBuilder();
    /**
     * Null until the first line arrives; closeBlock calls trim on it, so it expects at least one
     * line to have been added.
     */
    public String info;

    public FencedCodeBlockParser(int fenceLength, int fenceIndent, char fenceChar) {
        FencedCodeBlock fencedCodeBlock = new FencedCodeBlock();
        this.fence = fencedCodeBlock;
        fencedCodeBlock.fenceChar = fenceChar;
        fencedCodeBlock.fenceLength = fenceLength;
        fencedCodeBlock.fenceIndent = fenceIndent;
    }

    @Override // markdown.parser.block.Block
    public final Node getBlock() {
        return this.fence;
    }

    @Override // markdown.parser.block.Block
    public final BlockContinue tryContinue(ParserState parserState) {
        DocumentParser parser = (DocumentParser) parserState;
        int nextNonSpace = parser.nextNonSpace;
        int index = parser.index;
        CharSequence line = parser.line;
        // Only a line indented fewer than 4 columns can close the fence.
        if (parser.indent < 4) {
            char c = this.fence.fenceChar;
            int c2 = this.fence.fenceLength;
            // a closing fence is at least as long as the opening one and followed only by spaces
            int length = FunctionLevel.skipRepeated(c, line, nextNonSpace, line.length()) - nextNonSpace;
            // With an opening fence of 3 backticks, "````  " closes the block, while "``` x" and
            // "``" do not.
            if (length >= c2 && FunctionLevel.skipSpaces(line, nextNonSpace + length, line.length()) == line.length()) {
                // DocumentParser closes this parser and drops the fence line, which therefore
                // never reaches addLine.
                return new ContinuationResult(-1, -1, true);
            }
        }
        // skip up to the opening fence's indentation
        int i = this.fence.fenceIndent;
        int i2 = index;
        // For a fence indented 2 spaces, the line "    x" loses 2 spaces and keeps "  x". Only
        // spaces are stripped, never tabs.
        for (int i3 = line.length(); i > 0 && i2 < i3 && line.charAt(i2) == ' '; i--) {
            i2++;
        }
        return BlockContinue.atIndex(i2);
    }

    @Override // markdown.parser.block.Block
    public final void addLine(CharSequence line) {
        // The first line is the text after the opening fence and never counts as code content.
        if (this.info == null) {
            this.info = line.toString();
        } else {
            // Every content line, the last one included, ends with '\n'; an empty block leaves the
            // literal as "".
            this.contentBuilder.append(line).append('\n');
        }
    }

    @Override // markdown.parser.block.Block
    public final void closeBlock() {
        // Surrounding whitespace is trimmed before unescaping, so an info of "  js " becomes "js".
        String info = this.info.trim();
        this.fence.info = Escaping.unescapeString(info);
        this.fence.literal = this.contentBuilder.toString();
    }
}
