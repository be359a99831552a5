package v2;

import g2.p_2;

/**
 * OIW object identifier of DES.
 */
public final class a_2 {
    /** DES CBC */
    public static final p_2 a = new p_2("1.3.14.3.2.7");

    private a_2() {
    }
}
