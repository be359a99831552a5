package Q3;

/**
 * Base of the block nodes that extensions add to the markdown tree.
 */
public abstract class f_2 extends markdown.node.Node {
}
