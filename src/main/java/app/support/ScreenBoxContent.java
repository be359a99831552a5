package app.support;

/**
 * One entry found by a lookup.
 */
public class ScreenBoxContent {
}
