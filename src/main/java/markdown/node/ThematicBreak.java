package markdown.node;

/**
 * A thematic break ('---').
 */
public class ThematicBreak extends Node {
}
