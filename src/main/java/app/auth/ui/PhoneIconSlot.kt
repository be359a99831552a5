/*
 * Shows the filled phone icon tinted with the link color; it has no content description, so
 * accessibility services treat it as decorative.
 */
package app.auth.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import x0.linkColor

@Composable
internal fun PhoneIconSlot() {
    Icon(Icons.Filled.Phone, contentDescription = null, tint = linkColor)
}
