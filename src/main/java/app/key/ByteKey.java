/*
 * Pairs a byte array with an int tag for use as a lookup key: equals needs the same tag and
 * Arrays.equals content, and hashCode XORs ByteArrayUtil.contentHash of the bytes with the tag.
 */
package app.key;

import app.bytes.ByteArrayUtil;

import java.util.Arrays;

/**
 * Key：字节 Key（含类型标记）
 *
 */
public final class ByteKey {

    /** 字节数组 */
    public final byte[] bytes;

    /** 类型标记 */
    public final int tag;

    /**
     * 构造
     *
     * @param bytes 字节数组
     * @param tag   类型标记
     */
    public ByteKey(byte[] bytes, int tag) {
        this.bytes = ByteArrayUtil.copyBytes(bytes);
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteKey)) return false;
        ByteKey key = (ByteKey) obj;
        if (key.tag != this.tag) return false;
        return Arrays.equals(this.bytes, key.bytes);
    }

    @Override
    public final int hashCode() {
        return ByteArrayUtil.contentHash(this.bytes) ^ this.tag;
    }
}
