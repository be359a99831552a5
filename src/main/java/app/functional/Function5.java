/*
 * A Kotlin Function whose invoke takes five arguments, P1 to P5, and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Function5<P1 extends Object, P2 extends Object, P3 extends Object, P4 extends Object, P5 extends Object, R extends Object> extends Function<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
