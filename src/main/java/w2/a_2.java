package w2;

import g2.p_2;

/**
 * PKCS object identifiers of secret-key algorithms.
 */
public final class a_2 {
    /** pbeWithMD5AndDES-CBC */
    public static final p_2 g = new p_2("1.2.840.113549.1.5.3");
    /** pbeWithSHA1AndDES-CBC */
    public static final p_2 h = new p_2("1.2.840.113549.1.5.10");
    /** des-EDE3-CBC */
    public static final p_2 i = new p_2("1.2.840.113549.3.7");
    /** id-alg-CMS3DESwrap */
    public static final p_2 z = new p_2("1.2.840.113549.1.9.16.3.6");

    private a_2() {
    }
}
