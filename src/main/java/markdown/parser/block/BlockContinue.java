package markdown.parser.block;

import markdown.parser.ContinuationResult;

/**
 * The result of {@link Block#tryContinue}: the block goes on.
 */
public abstract class BlockContinue {
    protected BlockContinue() {
    }

    /** The block goes on, and parsing resumes at index i of the line. */
    public static BlockContinue atIndex(int i) {
        return new ContinuationResult(i, -1, false);
    }
}
