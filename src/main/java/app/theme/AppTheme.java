/*
 * Builds one shared Material 3 Typography once, at class load. It overrides only the bodyLarge
 * position with the default system font, normal weight, 16 sp size, 24 sp line height and 0.5 sp
 * letter spacing. Every slot passed as null keeps the library default.
 */
package app.theme;

import androidx.compose.material3.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class AppTheme {
    public static final Typography TYPOGRAPHY;

    static {
        SystemFontFamily family = FontFamily.Companion.getDefault();
        FontWeight fontWeight = FontWeight.Companion.getNormal();
        long sp = TextUnitKt.getSp(16);
        long sp2 = TextUnitKt.getSp(24);
        long sp3 = TextUnitKt.getSp(0.5d);
        TextStyle textStyle = new TextStyle(0L, sp, fontWeight, null, null, family, null, sp3, null, null, null, 0L, null, null, null, 0, 0, sp2, null, null, null, 0, 0, null, 16645977, null);
        TYPOGRAPHY = new Typography(null, null, null, null, null, null, null, null, null, textStyle, null, null, null, null, null, 32255, null);
    }
}
