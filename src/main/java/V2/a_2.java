/*
 * Builds a fixed, read-only table from algorithm identifiers to key sizes in bits, filled once in
 * the static initializer when the class loads. The identifiers come from constants in several
 * other classes, plus one built here from a literal string. Callers only read the shared map b.
 * The instance a carries no state of its own.
 */
package V2;

import g2.p_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class a_2 {
    /**
     * Shared instance; all data lives in the static map b, so this object has no fields.
     */
    public static final a_2 a = new a_2();
    // key size in bits by algorithm identifier
    public static final Map b;

    static {
        // A plain HashMap is filled first and only wrapped afterwards. If the same key were put
        // twice, the later value would replace the earlier one.
        HashMap map = new HashMap();
        // Only entry whose key is built here from a literal identifier string rather than taken
        // from a constant.
        map.put(new p_2("1.2.840.113533.7.66.10"), Integer.valueOf(128));

        map.put(w2.a_2.i, Integer.valueOf(192));
        map.put(w2.a_2.z, Integer.valueOf(192));
        map.put(w2.a_2.h, Integer.valueOf(64));
        map.put(w2.a_2.g, Integer.valueOf(64));

        // From here the values are autoboxed ints, which gives the same Integer values as the
        // explicit Integer.valueOf calls above.
        map.put(t2.a_2.n, 128);
        map.put(t2.a_2.s, 192);
        map.put(t2.a_2.x, 256);
        map.put(t2.a_2.p, 128);
        map.put(t2.a_2.u, 192);
        map.put(t2.a_2.z, 256);
        map.put(t2.a_2.q, 128);
        map.put(t2.a_2.v, 192);
        map.put(t2.a_2.A, 256);
        map.put(t2.a_2.o, 128);
        map.put(t2.a_2.t, 192);
        map.put(t2.a_2.y, 256);
        map.put(t2.a_2.r, 128);
        map.put(t2.a_2.w, 192);
        map.put(t2.a_2.B, 256);

        map.put(u2.a_2.a, 128);
        map.put(u2.a_2.b, 192);
        map.put(u2.a_2.c, 256);
        map.put(u2.a_2.d, 128);
        map.put(u2.a_2.e, 192);
        map.put(u2.a_2.f, 256);

        map.put(r2.a_2.a, 128);
        map.put(v2.a_2.a, 64);
        map.put(k2.a_2.d, 256);

        // Ensure immutability
        b = Collections.unmodifiableMap(map);
    }
}
