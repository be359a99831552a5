package afm;

import geom.AfmBBox;

import java.util.List;

/**
 * The metrics of one character of an AFM file: code, widths, name, bounding box and ligatures.
 */
public final class AfmCharMetric {
    public int code;
    public float width;
    public float widthY;
    public String name;
    public AfmBBox bbox;
    public List<Object> ligatures;
}
