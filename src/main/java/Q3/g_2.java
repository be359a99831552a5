package Q3;

/**
 * Base of the inline nodes that extensions add to the markdown tree.
 */
public abstract class g_2 extends markdown.node.Node {
}
