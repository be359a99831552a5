/*
 * Two shared segments built once at class load: a Done marker and a Close segment. Each has an
 * empty point array and 0 as its float argument.
 */
package graphics.path;

import android.graphics.PointF;

public abstract class EmptyPath {
    public static final PathSegment DONE_PATH;
    public static final PathSegment CLOSE_PATH;

    static {
        PointF[] donePoints = new PointF[0];
        PathVerb doneVerb = PathVerb.Done;
        DONE_PATH = new PathSegment(doneVerb, donePoints, 0.0F);
        PathVerb closeVerb = PathVerb.Close;
        PointF[] closePoints = new PointF[0];
        CLOSE_PATH = new PathSegment(closeVerb, closePoints, 0.0F);
    }
}
