/*
 * Key holder carrying one mutable byte array beside its parameter value.
 */
package crypto.keys;

public final class RawKey extends KeyHolder {
    public byte[] data;

    public RawKey(Object obj) {
        super(obj);
    }
}
