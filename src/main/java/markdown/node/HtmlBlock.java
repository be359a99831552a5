package markdown.node;

/**
 * A block of raw HTML.
 */
public class HtmlBlock extends Node {
}
