package markdown.node;

/**
 * A paragraph: lines of text not taken by any other block.
 */
public class Paragraph extends LeafBlock {
}
