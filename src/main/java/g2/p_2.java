package g2;

/**
 * An ASN.1 object identifier in dotted form ("1.2.840.113549.3.7"); equal when the identifiers
 * are.
 */
public final class p_2 {
    private final String id;

    public p_2(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof p_2 && ((p_2) o).id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
