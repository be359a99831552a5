package proto;

import codec.Protoset;

/**
 * One entry of a keyset: a DER element and, as key, the entry of its context-tagged [3] part
 * (the extensions of a certificate body), or null when it has none.
 */
public final class KeyEntry {
    private final Protoset element;
    public final KeyEntry key;

    public KeyEntry(Protoset element) {
        this.element = element;
        KeyEntry tagged = null;
        for (Protoset child : element.children) {
            if (child.tag == 0xa3 && !child.children.isEmpty()) {
                tagged = new KeyEntry(child.children.get(0));
            }
        }
        this.key = tagged;
    }
}
