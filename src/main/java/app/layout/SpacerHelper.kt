package app.layout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Layout helpers shared by dialogs. */
object SpacerHelper {
    /** A vertical gap of [heightDp] dp. */
    @Composable
    fun spacer(heightDp: Int, modifier: Modifier) {
        Spacer(modifier.height(heightDp.dp))
    }
}
