package markdown.node;

/**
 * The root node of a parsed document.
 */
public class Document extends Node {
}
