package proto;

import codec.Protoset;

import java.io.IOException;
import java.util.Arrays;

/**
 * A keyset (certificate) structure: a DER SEQUENCE whose first element is the primary entry.
 * Equal when the encodings are.
 */
public final class KeysetProto {
    public final KeyEntry primaryEntry;
    private final byte[] encoded;

    private KeysetProto(Protoset source) {
        this.primaryEntry = new KeyEntry(source.children.get(0));
        this.encoded = source.encoded;
    }

    /** IllegalArgumentException unless source is a SEQUENCE with at least one element. */
    public static KeysetProto fromProto(Protoset source) {
        if (source.tag != 0x30 || source.children.isEmpty()) {
            throw new IllegalArgumentException("expected a non-empty SEQUENCE, found tag " + source.tag);
        }
        return new KeysetProto(source);
    }

    public byte[] getEncoded() throws IOException {
        return this.encoded.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof KeysetProto && Arrays.equals(((KeysetProto) o).encoded, this.encoded);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.encoded);
    }
}
