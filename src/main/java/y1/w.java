package y1;

/**
 * The single "no value" result the copied code returns, like Kotlin's Unit.
 */
public final class w {
    public static final w a = new w();

    private w() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
