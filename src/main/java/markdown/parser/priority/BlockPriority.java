package markdown.parser.priority;

/**
 * The priority of a core block type; a lower number is tried first.
 */
public final class BlockPriority {
    public final int priority;

    public BlockPriority(int priority) {
        this.priority = priority;
    }
}
