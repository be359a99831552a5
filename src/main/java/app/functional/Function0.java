/*
 * A Kotlin Function with no parameters whose invoke returns a P.
 */
package app.functional;

import kotlin.Function;

public interface Function0<P extends Object> extends Function<P> {
    P invoke();
}
