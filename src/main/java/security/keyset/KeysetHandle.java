/*
 * Wraps a parsed keyset: the constructor turns raw bytes into a KeysetProto and keeps its primary
 * key entry. Equality and hashing depend only on the keyset, and getEncoded passes serialization
 * back to it.
 */
package security.keyset;

import codec.Protoset;

import common.KeysetLike;

import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

import proto.KeyEntry;
import proto.KeysetProto;

public final class KeysetHandle implements KeysetLike, Serializable {
    /**
     * Both fields are transient, so default Java serialization writes neither of them.
     */
    public final transient KeysetProto keyset;
    public final transient KeyEntry primary;

    /**
     * All parse failures surface as IOException. A null from Protoset.parse gives "no content
     * found". A ClassCastException or IllegalArgumentException becomes a KeysetException with type
     * 0, which keeps the original as its cause.
     */
    public KeysetHandle(byte[] bArr)
            throws java.io.IOException {
        KeysetProto fromProto;
        try {
            Set<String> fakeParam = EmptyCollections.emptySet;
            Protoset parsed = Protoset.parse(bArr);
            if (parsed == null) {
                throw new IOException("no content found");
            }
            fromProto = KeysetProto.fromProto(parsed);
        } catch (ClassCastException e) {
            KeysetException throwable = new KeysetException("malformed data: " + e.getMessage(), e, 0);
            throw throwable;
        } catch (IllegalArgumentException e) {
            KeysetException throwable = new KeysetException("malformed data: " + e.getMessage(), e, 0);
            throw throwable;
        }

        this.keyset = fromProto;
        // The primary entry is read once, at construction, from the keyset's primaryEntry.
        this.primary = this.keyset.primaryEntry.key;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof KeysetHandle)) return false;
        KeysetHandle other = (KeysetHandle) o;
        return this.keyset.equals(other.keyset);
    }

    @Override
    public byte[] getEncoded()
            throws java.io.IOException {
        return keyset.getEncoded();
    }

    @Override
    public int hashCode() {
        return keyset.hashCode();
    }
}
