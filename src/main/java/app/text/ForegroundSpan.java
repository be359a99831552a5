/*
 * Span subclass adding no members; its behaviour comes from its superclass.
 */
package app.text;

public final class ForegroundSpan extends Q3.g_2 {

}
