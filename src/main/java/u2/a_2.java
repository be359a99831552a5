package u2;

import g2.p_2;

/**
 * NTT object identifiers of Camellia.
 */
public final class a_2 {
    /** Camellia-128 CBC */
    public static final p_2 a = new p_2("1.2.392.200011.61.1.1.1.2");
    /** Camellia-192 CBC */
    public static final p_2 b = new p_2("1.2.392.200011.61.1.1.1.3");
    /** Camellia-256 CBC */
    public static final p_2 c = new p_2("1.2.392.200011.61.1.1.1.4");
    /** Camellia-128 key wrap */
    public static final p_2 d = new p_2("1.2.392.200011.61.1.1.3.2");
    /** Camellia-192 key wrap */
    public static final p_2 e = new p_2("1.2.392.200011.61.1.1.3.3");
    /** Camellia-256 key wrap */
    public static final p_2 f = new p_2("1.2.392.200011.61.1.1.3.4");

    private a_2() {
    }
}
