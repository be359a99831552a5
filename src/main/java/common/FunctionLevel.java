package common;

import java.util.Objects;

/**
 * Static helpers shared by the copied library code: the digest setup check and the character
 * scanning used by the markdown block parsers.
 */
public final class FunctionLevel {
    private FunctionLevel() {
    }

    /** Checks that the object to set up is present and returns it. */
    public static Object configure(Object target) {
        return Objects.requireNonNull(target, "target");
    }

    /**
     * Returns the first index from start (inclusive) to end (exclusive) whose character is not c,
     * or end when all of them are c.
     */
    public static int skipRepeated(char c, CharSequence s, int start, int end) {
        for (int i = start; i < end; i++) {
            if (s.charAt(i) != c) {
                return i;
            }
        }
        return end;
    }

    /**
     * Returns the first index from start (inclusive) to end (exclusive) that is neither a space nor
     * a tab, or end when there is none.
     */
    public static int skipSpaces(CharSequence s, int start, int end) {
        for (int i = start; i < end; i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t') {
                return i;
            }
        }
        return end;
    }
}
