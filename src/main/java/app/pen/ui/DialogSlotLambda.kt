/*
 * Picks one composable by integer slot and casts the single untyped argument to what that
 * composable needs. Slots 0 and 1 take a click callback for a filled or text button, 2 and 3 take
 * pen info beans for their cards, 4 takes a Modifier, 5 takes a callback for the app content, and
 * any other value takes a main-activity action for the root content.
 */
package app.pen.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.activity.MainActivityAction
import app.main.AppContent
import app.main.RootContent
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenBasicInfo
import cn.com.lorderex.yibijishi.sdk.bean.DPTPSDKPenRunningInfo
import cn.com.lorderex.yibijishi.ui.screen.PenBasicInfoCard
import cn.com.lorderex.yibijishi.ui.screen.PenRunningInfoCard
import cn.com.lorderex.yibijishi.ui.screen.PrivacyPolicyLink

/**
 * 根据 [slot] 选择要组合的内容，[content] 为该内容所需的参数
 */
@Composable
fun DialogSlotLambda(slot: Int, content: Any) {
    return when (slot) {
        // The argument's type must match the slot. For example, slot 3 given a basic-info bean
        // fails its cast at runtime with a ClassCastException.
        0 -> (androidx.compose.material3.Button(
            onClick = content as (() -> Unit),
            shape = RoundedCornerShape(10.dp),
            colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                containerColor = PairContent.accentColor
            ),
            content = ScreenHistoryContent.buttonContent
        ))

        1 -> (TextButton(
            onClick = content as (() -> Unit),
            content = ScreenHistoryContent.textButtonContent
        ))

        2 -> (PenBasicInfoCard(content as DPTPSDKPenBasicInfo))
        3 -> (PenRunningInfoCard(content as DPTPSDKPenRunningInfo))
        4 -> (PrivacyPolicyLink(content as Modifier))
        5 -> (AppContent(content as (() -> Unit)))
        else -> RootContent(content as MainActivityAction)
    }
}
