/*
 * Span type with an enabled flag and a TextAlignment value.
 */
package app.text;

public final class AlignedSpan extends Q3.g_2 {

    public boolean enabled;
    public TextAlignment alignment;
}
