package markdown.node;

/**
 * An ATX or setext heading.
 */
public class Heading extends Node {
}
