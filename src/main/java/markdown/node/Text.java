package markdown.node;

/**
 * A run of inline text.
 */
public class Text extends Node {
}
