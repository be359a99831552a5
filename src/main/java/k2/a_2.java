package k2;

import g2.p_2;

/**
 * CryptoPro object identifier of GOST 28147-89.
 */
public final class a_2 {
    /** GOST 28147-89 */
    public static final p_2 d = new p_2("1.2.643.2.2.21");

    private a_2() {
    }
}
