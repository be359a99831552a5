package j0;

/**
 * Lifecycle observer registered for {@code owner}; {@code kind} says what it does for it.
 */
public final class b_2 {
    public final g_2 owner;

    public final int kind;

    public b_2(g_2 owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
