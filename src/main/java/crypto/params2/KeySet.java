/*
 * Key tagged with an Algorithm holding seven byte sections, each passed through
 * ByteArrayUtil.clone when the key is built. The getters pass the stored array through clone again
 * before returning it.
 */
package crypto.params2;

import crypto.keys.KeyHolder;

import util.ByteArrayUtil;

public final class KeySet extends KeyHolder {
    public final byte[] first;
    public final byte[] second;
    public final byte[] third;
    public final byte[] fourth;
    public final byte[] fifth;
    public final byte[] sixth;
    public final byte[] seventh;

    public KeySet(Algorithm algorithm, byte[] first, byte[] second, byte[] third, byte[] fourth, byte[] fifth, byte[] sixth, byte[] seventh) {
        super(algorithm);
        this.first = ByteArrayUtil.clone(first);
        this.second = ByteArrayUtil.clone(second);
        this.third = ByteArrayUtil.clone(third);
        this.fourth = ByteArrayUtil.clone(fourth);
        this.fifth = ByteArrayUtil.clone(fifth);
        this.sixth = ByteArrayUtil.clone(sixth);
        this.seventh = ByteArrayUtil.clone(seventh);
    }

    /**
     * Getters exist only for the third to sixth sections; first, second and seventh are read
     * through their public fields.
     */
    public final byte[] getFourth() {
        return ByteArrayUtil.clone(this.fourth);
    }

    public final byte[] getFifth() {
        return ByteArrayUtil.clone(this.fifth);
    }

    public final byte[] getSixth() {
        return ByteArrayUtil.clone(this.sixth);
    }

    public final byte[] getThird() {
        return ByteArrayUtil.clone(this.third);
    }
}
