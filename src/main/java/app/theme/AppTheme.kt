package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's typography. Only bodyLarge is set (default family, normal weight, 16sp size, 24sp line
 * height, 0.5sp letter spacing); every other style keeps its default. Written in Kotlin because
 * javac cannot call the synthetic default-argument constructors that AppTheme.java uses.
 */
object AppTheme {
    val TYPOGRAPHY = Typography(
        bodyLarge = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            letterSpacing = 0.5.sp
        )
    )
}
