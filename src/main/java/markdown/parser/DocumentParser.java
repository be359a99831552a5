/*
 * Parses Markdown blocks one line at a time, using a stack of open block parsers with the document
 * container at its base. In parseLine, each open parser above the root first claims its prefix
 * through tryContinue and moves index and column as it directs; the first refusal leaves that
 * parser and all deeper ones unmatched. While the deepest matched block is a paragraph or a
 * container, the factories are asked for new block starts. The unmatched parsers are closed once a
 * start succeeds. The rest of the line then goes to the active parser as a lazy continuation, to a
 * matched leaf, or to a new paragraph. Closing a paragraph moves its link reference definitions
 * into a map keyed by label.
 */
package markdown.parser;

import markdown.node.BlockQuote;
import markdown.node.FencedCodeBlock;
import markdown.node.Heading;
import markdown.node.HtmlBlock;
import markdown.node.LeafBlock;
import markdown.node.LinkReferenceDefinition;
import markdown.node.ListBlock;
import markdown.node.Paragraph;
import markdown.node.ThematicBreak;
import markdown.parser.block.Block;
import markdown.parser.block.BlockContinue;
import markdown.parser.block.BlockParserFactory;
import markdown.parser.block.BlockStart;
import markdown.parser.block.ParserState;
import markdown.parser.priority.BlockPriority;
import markdown.parser.reference.CallFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.support.ConfigHelper;

public final class DocumentParser implements ParserState {
    public static final Map BLOCK_PRIORITIES;
    public static final LinkedHashSet CORE_BLOCK_TYPES;
    /**
     * The current line with NUL characters replaced. index is a char offset into it, and column is
     * the visual column, where a tab advances to the next multiple of 4.
     */
    public CharSequence line;
    public final List blockParserFactories;
    public int column = 0;
    public int index = 0;
    /**
     * findNextNonSpace sets these from the current position. nextNonSpace and nextNonSpaceColumn
     * locate the first character that is not a space or tab, indent is the column gap to it, and
     * blank is true when only spaces and tabs remain.
     */
    public int indent = 0;
    public int nextNonSpace = 0;
    public int nextNonSpaceColumn = 0;
    /**
     * True when index sits on a tab whose width has only partly been consumed; addLine then turns
     * the rest of that width into spaces.
     */
    public boolean partiallyConsumedTab;
    public final List delimiterProcessors;
    public final CallFactory references;
    public final ContainerBlockParser documentBlockParser;
    /**
     * Kept in insertion order; only the first definition seen for a label is stored.
     */
    public final LinkedHashMap linkReferenceDefinitions = new LinkedHashMap();
    /**
     * The stack of open parsers: index 0 holds the document parser from construction, and the last
     * element is the active parser.
     */
    public final ArrayList openBlockParsers = new ArrayList();
    /**
     * Holds every parser added, in insertion order, minus those removed when a block start
     * replaces the active parser.
     */
    public final LinkedHashSet allBlockParsers = new LinkedHashSet();
    public boolean blank;

    static {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        CORE_BLOCK_TYPES = linkedHashSet;
        linkedHashSet.addAll(Arrays.asList(BlockQuote.class, Heading.class, FencedCodeBlock.class, HtmlBlock.class, ListBlock.class, ThematicBreak.class, Paragraph.class));
        HashMap hashMap = new HashMap();
        hashMap.put(BlockQuote.class, new BlockPriority(1));
        hashMap.put(Heading.class, new BlockPriority(3));
        hashMap.put(FencedCodeBlock.class, new BlockPriority(2));
        hashMap.put(HtmlBlock.class, new BlockPriority(4));
        hashMap.put(ListBlock.class, new BlockPriority(7));
        hashMap.put(ThematicBreak.class, new BlockPriority(6));
        hashMap.put(Paragraph.class, new BlockPriority(5));
        BLOCK_PRIORITIES = Collections.unmodifiableMap(hashMap);
    }

    public DocumentParser(ArrayList blockParserFactories, CallFactory references, ArrayList delimiterProcessors) {
        this.blockParserFactories = blockParserFactories;
        this.references = references;
        this.delimiterProcessors = delimiterProcessors;
        ContainerBlockParser containerBlockParser = new ContainerBlockParser(1);
        this.documentBlockParser = containerBlockParser;
        // Only the document container starts open, so every later block nests under it.
        this.openBlockParsers.add(containerBlockParser);
        this.allBlockParsers.add(containerBlockParser);
    }

    /**
     * Closes active parsers until one can hold the new node, then appends the node and pushes the
     * new parser as active. The loop ends at the document at the latest, because its canContain
     * returns true.
     */
    public final void addChild(Block blockParser) {
        while (!getActiveBlockParser().canContain(blockParser.getBlock())) {
            closeBlockParser(getActiveBlockParser());
        }
        getActiveBlockParser().getBlock().appendChild(blockParser.getBlock());
        this.openBlockParsers.add(blockParser);
        this.allBlockParsers.add(blockParser);
    }

    /**
     * The innermost open block, which receives the current line's text.
     */
    public final Block getActiveBlockParser() {
        ArrayList arrayList = this.openBlockParsers;
        return (Block) arrayList.get(arrayList.size() - 1);
    }

    /**
     * Moves past one character. A tab moves column to the next multiple of 4, so from column 5 it
     * goes to 8; any other character moves it by 1.
     */
    public final void advance() {
        if (this.line.charAt(this.index) == '\t') {
            this.index++;
            int i = this.column;
            this.column = (4 - (i % 4)) + i;
            return;
        }
        this.index++;
        this.column++;
    }

    /**
     * Jumps straight to the first non-space when the target is at or past it, then steps one
     * character at a time until the target column or the end of the line. If a tab overshoots,
     * index is stepped back onto the tab, column is set to the target and the tab is marked partly
     * consumed. Example: for "\tfoo" and target 2, the position ends at index 0, column 2, with
     * the tab partly consumed.
     */
    public final void advanceToColumn(int column) {
        if (column >= this.nextNonSpaceColumn) {
            this.index = this.nextNonSpace;
            this.column = this.nextNonSpaceColumn;
        }
        int length = this.line.length();
        while (true) {
            int i = this.column;
            if (i < column && this.index != length) {
                advance();
            } else {
                if (i > column) {
                    // a tab was only partly used up by the requested column
                    this.index--;
                    this.column = column;
                    this.partiallyConsumedTab = true;
                    return;
                }
                this.partiallyConsumedTab = false;
                return;
            }
        }
    }

    /**
     * Uses the same shortcut as advanceToColumn, then steps until the index or the end of the
     * line. It stops only on character boundaries, so it always clears partiallyConsumedTab.
     */
    public final void advanceToIndex(int index) {
        if (index >= this.nextNonSpace) {
            this.index = this.nextNonSpace;
            this.column = this.nextNonSpaceColumn;
        }
        int length = this.line.length();
        while (true) {
            int i = this.index;
            if (i < index && i != length) {
                advance();
            } else {
                this.partiallyConsumedTab = false;
                return;
            }
        }
    }

    /**
     * Passes the text from index onward to the active parser. When a tab is partly consumed, the
     * tab is dropped and spaces fill up to the next tab stop; at column 2 that means 4 - 2 % 4 = 2
     * spaces.
     */
    public final void addLine() {
        CharSequence line;
        if (this.partiallyConsumedTab) {
            line = this.line.subSequence(this.index + 1, this.line.length());
            int columnsToNextTabStop = 4 - (this.column % 4);
            StringBuilder sb = new StringBuilder(line.length() + columnsToNextTabStop);
            for (int i = 0; i < columnsToNextTabStop; i++) {
                sb.append(' ');
            }
            sb.append(line);
            line = sb.toString();
        } else {
            line = this.line.subSequence(this.index, this.line.length());
        }
        getActiveBlockParser().addLine(line);
    }

    /**
     * Scans ahead from index without moving it, counting tab widths as advance does; blank stays
     * true if the scan reaches the end of the line. Example: for "  \tx" from column 0 it sets
     * nextNonSpace to 3, nextNonSpaceColumn to 4 and indent to 4.
     */
    public final void findNextNonSpace() {
        int i = this.index;
        int i2 = this.column;
        this.blank = true;
        int length = this.line.length();
        while (true) {
            if (i >= length) {
                break;
            }
            char charAt = this.line.charAt(i);
            if (charAt != '\t') {
                if (charAt != ' ') {
                    this.blank = false;
                    break;
                } else {
                    i++;
                    i2++;
                }
            } else {
                i++;
                i2 += 4 - (i2 % 4);
            }
        }
        this.nextNonSpace = i;
        this.nextNonSpaceColumn = i2;
        this.indent = i2 - this.column;
    }

    public final void parseLine(String ln) {
        // NUL characters are replaced by U+FFFD; a copy is only made when one occurs
        int length = ln.length();
        StringBuilder sb = null;
        for (int i = 0; i < length; i++) {
            char c = ln.charAt(i);
            if (c != '\0') {
                if (sb != null) {
                    sb.append(c);
                }
            } else {
                if (sb == null) {
                    sb = new StringBuilder(length);
                    sb.append(ln, 0, i);
                }
                sb.append('\ufffd');
            }
        }
        this.line = sb != null ? sb.toString() : ln;
        this.index = 0;
        this.column = 0;
        this.partiallyConsumedTab = false;
        ArrayList openBlockParsers = this.openBlockParsers;
        // The document root is counted as matched without being asked, which is why the walk below
        // starts at position 1.
        int matches = 1;
        // Walks from the outermost open parser to the innermost. Each one sees the position left
        // by the one before, so nested prefixes such as "> > " are consumed in turn.
        for (Block openBlockParser : (List<Block>) openBlockParsers.subList(1, openBlockParsers.size())) {
            findNextNonSpace();
            BlockContinue blockContinue = openBlockParser.tryContinue(this);
            // Any answer other than a ContinuationResult, null included, stops matching here.
            if (!(blockContinue instanceof ContinuationResult)) {
                break;
            }
            ContinuationResult result = (ContinuationResult) blockContinue;
            // The line has finished this block, for example as a closing code fence, so the block
            // is closed and the rest of the line is ignored.
            if (result.replaceActive) {
                closeBlockParser(openBlockParser);
                return;
            }
            // newIndex takes precedence over newColumn; if both are -1 the position stays put.
            int newIndex = result.newIndex;
            if (newIndex != -1) {
                advanceToIndex(newIndex);
            } else {
                int newColumn = result.newColumn;
                if (newColumn != -1) {
                    advanceToColumn(newColumn);
                }
            }
            matches++;
        }
        // Copied because subList gives a live view of openBlockParsers, which is changed below.
        ArrayList unmatchedBlockParsers = new ArrayList<>(openBlockParsers.subList(matches, openBlockParsers.size()));
        Block blockParser = (Block) openBlockParsers.get(matches - 1);
        boolean allClosed = unmatchedBlockParsers.isEmpty();
        // New blocks are tried only under a paragraph or a container; a matched leaf such as a
        // code block takes the line as it stands.
        boolean tryBlockStarts = blockParser.getBlock() instanceof Paragraph || blockParser.isContainer();
        while (tryBlockStarts) {
            findNextNonSpace();
            // A blank line, or a letter within 3 columns of indent, is handled as starting no
            // block: the factories are skipped and the position moves to the first non-space.
            if (this.blank || this.indent < 4 && Character.isLetter(Character.codePointAt(this.line, this.nextNonSpace))) {
                advanceToIndex(this.nextNonSpace);
                break;
            }
            ConfigHelper matchedBlockParser = new ConfigHelper(blockParser, 6);
            Iterator iterator = this.blockParserFactories.iterator();
            BlockStartResult blockStart;
            // The first factory to return a BlockStartResult wins, so the order of
            // blockParserFactories sets precedence.
            while (true) {
                if (!iterator.hasNext()) {
                    blockStart = null;
                    break;
                }
                BlockStart start = ((BlockParserFactory) iterator.next()).tryStart(this, matchedBlockParser);
                if (start instanceof BlockStartResult) {
                    blockStart = (BlockStartResult) start;
                    break;
                }
            }
            if (blockStart == null) {
                advanceToIndex(this.nextNonSpace);
                break;
            }
            // Unmatched parsers are closed only once a new block has really started, so a line
            // that starts nothing can still continue a paragraph lazily.
            if (!allClosed) {
                closeBlockParsers(unmatchedBlockParsers);
                allClosed = true;
            }
            int newIndex = blockStart.newIndex;
            if (newIndex != -1) {
                advanceToIndex(newIndex);
            } else {
                int newColumn = blockStart.newColumn;
                if (newColumn != -1) {
                    advanceToColumn(newColumn);
                }
            }
            // The new block takes over the active one. The old parser is removed from both
            // collections, its definitions are extracted if it is a paragraph, and its node is
            // unlinked from the tree.
            if (blockStart.replaceActive) {
                Block replaced = getActiveBlockParser();
                openBlockParsers.remove(openBlockParsers.size() - 1);
                this.allBlockParsers.remove(replaced);
                if (replaced instanceof ParagraphParser) {
                    extractDefinitions((ParagraphParser) replaced);
                }
                replaced.getBlock().unlink();
            }
            Block[] newBlockParsers = blockStart.blockStarts;
            int count = newBlockParsers.length;
            // Each new parser becomes the active one. The outer loop runs again only if the last
            // one is a container, which lets nested starts on one line be found one per pass.
            for (int i = 0; i < count; i++) {
                blockParser = newBlockParsers[i];
                addChild(blockParser);
                tryBlockStarts = blockParser.isContainer();
            }
        }
        // Lazy continuation: some open blocks went unmatched, but the line is not blank and the
        // active parser accepts lazy lines. The text joins the active parser and the unmatched
        // blocks stay open.
        if (!allClosed && !this.blank && getActiveBlockParser().canHaveLazyContinuationLines()) {
            addLine();
            return;
        }
        if (!allClosed) {
            closeBlockParsers(unmatchedBlockParsers);
        }
        // A leaf block receives the line. Under a container a non-blank line opens a new
        // paragraph, and a blank line adds nothing.
        if (!blockParser.isContainer()) {
            addLine();
            return;
        }
        if (!this.blank) {
            addChild(new ParagraphParser());
            addLine();
        }
    }

    public final void closeBlockParser(Block blockParser) {
        // The parser is popped only when it is on top; closeBlockParsers closes innermost first so
        // that this always holds.
        if (getActiveBlockParser() == blockParser) {
            ArrayList arrayList = this.openBlockParsers;
            arrayList.remove(arrayList.size() - 1);
        }
        // Definitions are extracted before closeBlock, so they sit in the tree ahead of the
        // paragraph node.
        if (blockParser instanceof ParagraphParser) {
            extractDefinitions((ParagraphParser) blockParser);
        }
        blockParser.closeBlock();
    }

    /**
     * Parses link reference definitions out of the paragraph's content and inserts each one as a
     * sibling before the paragraph node. A definition is added to the map only if its label is
     * new, so the first definition for a label wins.
     */
    public final void extractDefinitions(ParagraphParser paragraphParser) {
        ParagraphContent content = paragraphParser.content;
        content.parseReferences();
        for (LinkReferenceDefinition definition : content.definitions) {
            paragraphParser.block.insertBefore(definition);
            String label = definition.label;
            if (!this.linkReferenceDefinitions.containsKey(label)) {
                this.linkReferenceDefinitions.put(label, definition);
            }
        }
    }

    public final void closeBlockParsers(List blockParsers) {
        // Works backwards, innermost first, so each parser is on top of the stack when it is
        // closed and gets popped.
        for (int i = blockParsers.size() - 1; i >= 0; i--) {
            Block blockParser = (Block) blockParsers.get(i);
            closeBlockParser(blockParser);
        }
    }
}
