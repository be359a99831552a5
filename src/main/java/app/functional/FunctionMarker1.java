/*
 * A Kotlin Function typed by result R that declares no invoke method of its own.
 */
package app.functional;

import kotlin.Function;

public interface FunctionMarker1<R extends Object> extends Function<R> {
}
