package N1;

import kotlin.jvm.functions.Function0;

/**
 * A no-argument function, so that Kotlin lambdas can be stored where the copied code expects it.
 */
public interface a_2 extends Function0<Object> {
}
