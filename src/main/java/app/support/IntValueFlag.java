/*
 * Flag subclass that adds a public int level, printed in its toString output after a "[format="
 * label, and forwards its initial boolean to the base.
 */
package app.support;

public final class IntValueFlag extends BooleanFlagBase {
    public int level;

    @Override
    public final String toString() {
        Class<IntValueFlag> clazz = IntValueFlag.class;
        StringBuilder builder = new StringBuilder();
        androidx.compose.material3.a_2.z(clazz, builder, "[format=");
        return androidx.compose.material3.a_2.l(builder, this.level, "]");
    }

    public IntValueFlag(boolean initial) {
        super(initial);
    }
}
