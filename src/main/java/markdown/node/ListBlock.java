package markdown.node;

/**
 * A bullet or ordered list.
 */
public class ListBlock extends Node {
}
