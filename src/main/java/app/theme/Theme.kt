package app.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

private val darkColorScheme: ColorScheme = darkColorScheme(
    primary = Palette.PRIMARY,
    secondary = Palette.SECONDARY,
    tertiary = Palette.TERTIARY
)

private val lightColorScheme: ColorScheme = lightColorScheme(
    primary = Palette.SURFACE_DIM,
    secondary = Palette.SURFACE_BRIGHT,
    tertiary = Palette.ERROR_CONTAINER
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
