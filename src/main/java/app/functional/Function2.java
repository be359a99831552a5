/*
 * A Kotlin Function whose invoke takes a P1 and a P2 and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Function2<P1 extends Object, P2 extends Object, R extends Object> extends Function<R> {
    R invoke(P1 p1, P2 p2);
}
