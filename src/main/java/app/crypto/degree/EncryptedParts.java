/*
 * Bundles ciphertext, iv, mac and header byte arrays with a DegreeParam handed to KeyHolder; each
 * array passes through ByteArrayUtil.copy before being stored in its final field.
 */
package app.crypto.degree;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class EncryptedParts extends KeyHolder {
    public final byte[] ciphertext;

    public final byte[] iv;

    public final byte[] mac;

    public final byte[] header;

    public EncryptedParts(DegreeParam params, byte[] ciphertext, byte[] iv, byte[] mac, byte[] header) {
        super(params);
        this.ciphertext = ByteArrayUtil.copy(ciphertext);
        this.iv = ByteArrayUtil.copy(iv);
        this.mac = ByteArrayUtil.copy(mac);
        this.header = ByteArrayUtil.copy(header);
    }
}
