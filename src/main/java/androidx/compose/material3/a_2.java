package androidx.compose.material3;

/**
 * Shared string-building steps of the toString methods.
 */
public final class a_2 {
    private a_2() {
    }

    /** Appends the simple name of {@code clazz}, then {@code text}. */
    public static void z(Class<?> clazz, StringBuilder builder, String text) {
        builder.append(clazz.getSimpleName());
        builder.append(text);
    }

    /** Appends {@code value}, then {@code text}, and returns the built string. */
    public static String l(StringBuilder builder, int value, String text) {
        builder.append(value);
        builder.append(text);
        return builder.toString();
    }
}
