package app.text;

/**
 * Span subclass with no members; everything is inherited from its superclass.
 */
public final class StrikeSpan extends Q3.g_2 {
}
