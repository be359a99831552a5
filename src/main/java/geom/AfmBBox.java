package geom;

/**
 * A bounding box: lower-left and upper-right corners.
 */
public final class AfmBBox {
    public float llx;
    public float lly;
    public float urx;
    public float ury;
}
