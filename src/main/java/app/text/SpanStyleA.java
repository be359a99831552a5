/*
 * Style subclass adding no members; its behaviour comes wholly from its superclass.
 */
package app.text;

public final class SpanStyleA extends Q3.f_2 {

}
