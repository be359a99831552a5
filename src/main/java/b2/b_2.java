package b2;

import T1.c_2;

/**
 * A descriptor bound to the class it describes: {@code a} is the original descriptor, {@code b}
 * the class.
 */
public final class b_2 implements f_2 {
    public final f_2 a;

    public final c_2 b;

    public b_2(f_2 original, c_2 kClass) {
        this.a = original;
        this.b = kClass;
    }

    @Override
    public String toString() {
        return "ContextDescriptor(kClass: " + b + ", original: " + a + ")";
    }
}
