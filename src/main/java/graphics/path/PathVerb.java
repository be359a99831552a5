/*
 * Seven path commands, from Move through the Done end marker, in declaration order.
 */
package graphics.path;

public enum PathVerb {
    Move,
    Line,
    Quadratic,
    Conic,
    Cubic,
    Close,
    Done;

    PathVerb() {
    }
}
