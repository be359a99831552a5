package markdown.node;

/**
 * A link reference definition ("[label]: destination"), keyed by its normalized label.
 */
public class LinkReferenceDefinition extends Node {
    public final String label;

    public LinkReferenceDefinition(String label) {
        this.label = label;
    }
}
