package app.pen.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Labels of the force-unbind SMS button, one per button state. */
object ScreenNavContent {
    /** Sending. */
    val scanEventContent: @Composable RowScope.() -> Unit = {
        PenBindingOutlinedProgressContent()
        Spacer(Modifier.width(6.dp))
        Text("发送中")
    }

    /** Sent. */
    val stopEventContent: @Composable RowScope.() -> Unit = { Text("已发送") }

    /** Sending failed. */
    val idleContent: @Composable RowScope.() -> Unit = { Text("重新发送") }

    /** Not sent yet. */
    val defaultContent: @Composable RowScope.() -> Unit = { Text("发送验证码") }
}

/** Slots of the force-unbind form. */
object PenBindingSlots {
    val textFieldLabel: @Composable () -> Unit = { Text("验证码") }
}
