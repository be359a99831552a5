package t2;

import g2.p_2;

/**
 * NIST object identifiers of the AES modes.
 */
public final class a_2 {
    /** AES-128 ECB */
    public static final p_2 n = new p_2("2.16.840.1.101.3.4.1.1");
    /** AES-128 CBC */
    public static final p_2 o = new p_2("2.16.840.1.101.3.4.1.2");
    /** AES-128 OFB */
    public static final p_2 p = new p_2("2.16.840.1.101.3.4.1.3");
    /** AES-128 CFB */
    public static final p_2 q = new p_2("2.16.840.1.101.3.4.1.4");
    /** AES-128 key wrap */
    public static final p_2 r = new p_2("2.16.840.1.101.3.4.1.5");
    /** AES-192 ECB */
    public static final p_2 s = new p_2("2.16.840.1.101.3.4.1.21");
    /** AES-192 CBC */
    public static final p_2 t = new p_2("2.16.840.1.101.3.4.1.22");
    /** AES-192 OFB */
    public static final p_2 u = new p_2("2.16.840.1.101.3.4.1.23");
    /** AES-192 CFB */
    public static final p_2 v = new p_2("2.16.840.1.101.3.4.1.24");
    /** AES-192 key wrap */
    public static final p_2 w = new p_2("2.16.840.1.101.3.4.1.25");
    /** AES-256 ECB */
    public static final p_2 x = new p_2("2.16.840.1.101.3.4.1.41");
    /** AES-256 CBC */
    public static final p_2 y = new p_2("2.16.840.1.101.3.4.1.42");
    /** AES-256 OFB */
    public static final p_2 z = new p_2("2.16.840.1.101.3.4.1.43");
    /** AES-256 CFB */
    public static final p_2 A = new p_2("2.16.840.1.101.3.4.1.44");
    /** AES-256 key wrap */
    public static final p_2 B = new p_2("2.16.840.1.101.3.4.1.45");

    private a_2() {
    }
}
