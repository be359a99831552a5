package markdown.node;

/**
 * A block whose content is text and that holds no other blocks. Only {@link Paragraph} is one
 * here, so the document parser reads it as "a paragraph is open".
 */
public abstract class LeafBlock extends Node {
}
