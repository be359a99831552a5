package app.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

private val darkColorScheme: ColorScheme = darkColorScheme(
    primary = Color(Palette.PRIMARY.toULong()),
    secondary = Color(Palette.SECONDARY.toULong()),
    tertiary = Color(Palette.TERTIARY.toULong())
)

private val lightColorScheme: ColorScheme = lightColorScheme(
    primary = Color(Palette.SURFACE_DIM.toULong()),
    secondary = Color(Palette.SURFACE_BRIGHT.toULong()),
    tertiary = Color(Palette.ERROR_CONTAINER.toULong())
)

@Composable
fun YibijishinewTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        // Dynamic colors need Android 12 (API S) or newer; older devices, or dynamicColor = false,
        // get the fixed light scheme.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            // Builds the scheme from the device's wallpaper-based system colors, read through the
            // current context.
            dynamicLightColorScheme(LocalContext.current)
        }
        else -> lightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = AppTheme.TYPOGRAPHY,
        content = content
    )
}
