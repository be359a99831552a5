/*
 * Composes an empty Spacer whose modifier is the caller's, with a height of heightDp dp chained
 * after it.
 */
package spacer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A vertical gap of [heightDp] dp. */
@Composable
fun row(heightDp: Int, modifier: Modifier) {
    Spacer(modifier.height(heightDp.dp))
}
