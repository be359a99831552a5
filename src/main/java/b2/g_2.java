package b2;

import java.util.List;

/**
 * A built descriptor: serial name, kind, element count, the element names taken from the builder
 * and the type-parameter descriptors {@code j}.
 */
public final class g_2 implements f_2 {
    public final String a;

    public final Object b;

    public final int c;

    public final String[] d;

    public final f_2[] j;

    public g_2(String serialName, Object kind, int elementsCount, List typeParameters, a_2 builder) {
        this.a = serialName;
        this.b = kind;
        this.c = elementsCount;
        this.d = builder.b.toArray(new String[0]);
        this.j = (f_2[]) typeParameters.toArray(new f_2[0]);
    }

    @Override
    public String toString() {
        return a + "(" + String.join(", ", d) + ")";
    }
}
