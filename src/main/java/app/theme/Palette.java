/*
 * Holds six fixed theme colours as packed Compose colour longs, each built once from a 32-bit ARGB
 * value through ColorKt.Color.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

public abstract class Palette {
    public static final long PRIMARY = ColorKt.Color(4291869951L);
    public static final long SECONDARY = ColorKt.Color(4291609308L);
    public static final long TERTIARY = ColorKt.Color(4293900488L);
    public static final long SURFACE_DIM = ColorKt.Color(4284895396L);
    public static final long SURFACE_BRIGHT = ColorKt.Color(4284636017L);
    public static final long ERROR_CONTAINER = ColorKt.Color(4286403168L);
}
