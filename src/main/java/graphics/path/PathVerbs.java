/*
 * Caches one PathVerb.values() array, since each values() call builds a new one.
 */
package graphics.path;

public abstract class PathVerbs {
    public static final PathVerb[] VALUES = PathVerb.values();
}
