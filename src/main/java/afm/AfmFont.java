/*
 * Plain holder of one font's AFM metrics with public fields set directly. Only comments starts
 * filled, as an empty list; the other fields stay null or zero until assigned.
 */
package afm;

import geom.AfmBBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The metrics of one font as read from an AFM file.
 */
public final class AfmFont {
    public String fontName;
    public String familyName;
    public String encodingScheme;
    public String characterSet;
    public AfmBBox fontBBox;
    public float capHeight;
    public float xHeight;
    public float ascender;
    public float descender;
    public float italicAngle;
    public final List<String> comments = new ArrayList<>();
    public List<AfmCharMetric> charMetrics;
    /**
     * Keyed by character name; nothing here keeps it in step with charMetrics.
     */
    public Map<String, AfmCharMetric> charMetricsByName;
}
