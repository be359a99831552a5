/*
 * Groups five byte arrays, publicKey, privateKey, nonce, salt and tag, under a SuiteId handed to
 * KeyHolder; each array goes through ByteArrayUtil.copy in the constructor and sits in a final
 * field.
 */
package app.crypto.keys;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class KeyBundle extends KeyHolder {
    public final byte[] publicKey;

    public final byte[] privateKey;

    public final byte[] nonce;

    public final byte[] salt;

    public final byte[] tag;

    public KeyBundle(SuiteId suite, byte[] publicKey, byte[] privateKey, byte[] nonce, byte[] salt, byte[] tag) {
        super(suite);
        this.publicKey = ByteArrayUtil.copy(publicKey);
        this.privateKey = ByteArrayUtil.copy(privateKey);
        this.nonce = ByteArrayUtil.copy(nonce);
        this.salt = ByteArrayUtil.copy(salt);
        this.tag = ByteArrayUtil.copy(tag);
    }
}
