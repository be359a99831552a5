package app.languages;

/**
 * A font registration for one alphabet: where its font description lives and which Unicode blocks
 * it covers.
 */
public interface FontProvider {
    /** The object the path is resolved against (its class loader finds the resource). */
    Object getSource();

    /** Resource path of the alphabet's font description. */
    String getPath();

    /** The Unicode blocks the alphabet's fonts cover. */
    Character.UnicodeBlock[] getUnicodeBlocks();
}
