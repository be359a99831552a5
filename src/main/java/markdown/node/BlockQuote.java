package markdown.node;

/**
 * A block quote ('>' lines).
 */
public class BlockQuote extends Node {
}
