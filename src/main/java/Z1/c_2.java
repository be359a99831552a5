package Z1;

import b2.a_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Builder action of a descriptor. Kind 0 is the polymorphic one: it adds the "type" and "value"
 * elements. {@code captured} is the serializer the descriptor belongs to.
 */
public final class c_2 implements Function1<Object, Object> {
    public final Object captured;

    public final int kind;

    public c_2(Object captured, int kind) {
        this.captured = captured;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object builder) {
        a_2 descriptorBuilder = (a_2) builder;
        descriptorBuilder.b.add("type");
        descriptorBuilder.b.add("value");
        return Unit.INSTANCE;
    }
}
