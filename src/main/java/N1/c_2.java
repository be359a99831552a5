package N1;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument function, so that Kotlin lambdas can be stored where the copied code expects it.
 */
public interface c_2 extends Function1<Object, Object> {
}
