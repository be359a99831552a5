package graphics.path;

import android.graphics.PointF;

/**
 * One segment of a path: its verb, its points and the conic weight (0 for other verbs).
 */
public final class PathSegment {
    public final PathVerb type;
    public final PointF[] points;
    public final float weight;

    public PathSegment(PathVerb type, PointF[] points, float weight) {
        this.type = type;
        this.points = points;
        this.weight = weight;
    }
}
