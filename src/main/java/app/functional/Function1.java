/*
 * A Kotlin Function whose invoke takes one P1 and returns R.
 */
package app.functional;

import kotlin.Function;

public interface Function1<P1 extends Object, R extends Object> extends Function<R> {
    R invoke(P1 p1);
}
