package r2;

import g2.p_2;

/**
 * KISA object identifier of SEED.
 */
public final class a_2 {
    /** SEED CBC */
    public static final p_2 a = new p_2("1.2.410.200004.1.4");

    private a_2() {
    }
}
