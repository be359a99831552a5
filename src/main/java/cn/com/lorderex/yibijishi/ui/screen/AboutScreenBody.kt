/*
 * Lays out the scrollable About screen: logo, app name, a hard-coded version label, a privacy
 * link, a list of action cards and footer text. The caller supplies the shared ScreenEvent state,
 * the VersionRepository, a coroutine scope, a Context and an activity-result launcher. Tapping the
 * update-check card hands the scope, repository and state to DialogActionLambda. This composable
 * reads the same state while composing, so once it holds a HasUpdateState with a URL, an extra
 * button appears that opens that URL through an ACTION_VIEW intent. The feedback card passes a
 * fixed string to the launcher.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.activity.compose.ManagedActivityResultLauncher
import app.editable.ui.DialogActionLambda
import cn.com.lorderex.yibijishi.R
import kotlinx.coroutines.CoroutineScope
import version.VersionRepository

@Composable
fun AboutScreenBody(
    padding: PaddingValues, state: MutableState<ScreenEvent>,
    controller: VersionRepository, context: Context,
    scope: CoroutineScope, callbacks: ManagedActivityResultLauncher<String, *>,
) {
    // Padding comes before verticalScroll, so the caller's insets stay outside the scrolling area
    // while everything inside them scrolls; the fixed spacers below add up to more than a short
    // screen can show.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // Arrangement.Top adds no gaps of its own, so these Spacers alone set the vertical rhythm,
        // from 40 dp above the logo to 40 dp before the footer.
        Spacer(Modifier.height(40.dp))

        // App logo
        Image(
            painter = painterResource(id = R.drawable.ic_branding),
            contentDescription = "一笔记事",
            modifier = Modifier.size(120.dp),
        )

        Spacer(Modifier.height(20.dp))

        Text(
            text = "一笔记事",
            color = Color(0xFF1A1A1A),
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(6.dp))

        Text(
            text = "v1.1.5",
            color = Color(0xFF9E9E9E),
            fontSize = 14.sp,
        )

        Spacer(Modifier.height(12.dp))

        PrivacyPolicyLink()

        Spacer(Modifier.height(36.dp))

        // Info / action buttons
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Check version update
            Surface(
                onClick = DialogActionLambda(scope, controller, state, 3),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
            ) {
                // The row gets the same state object that DialogActionLambda was given, so both
                // work on one shared value.
                UpdateCheckRow(state)
            }

            // Latest version available button
            val upState = state.value
            // Reading state.value during composition subscribes this composable to the state, so
            // the button appears or disappears when the shared value changes; copying it into a
            // local val lets the is-check smart-cast to HasUpdateState.
            if (upState is HasUpdateState && upState.url != null) {
                // ACTION_VIEW on the parsed URI lets the system pick a handler, for example a
                // browser for an http URL, started from the Context the caller passed in.
                Button(
                    onClick = {
                        val i = Intent(
                            Intent.ACTION_VIEW,
                            upState.url.toUri(),
                        )
                        context.startActivity(i)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1976D2),
                    ),
                ) {
                    Text(
                        text = "最新版本：${upState.latestName}，前往更新",
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 13.sp,
                    )
                }
            }

            // Feedback
            Surface(
                onClick = {
                    callbacks.launch("提交反馈邮件")
                },
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.Companion.White,
            ) {
                // The tap launches the mail launcher with the fixed subject "提交反馈邮件".
                SupportActionRow(
                    icon = Icons.Filled.Call,
                    iconBg = Color(0xFFE3F2FD),
                    iconTint = Color(0xFF185FA5),
                    title = "反馈建议",
                    subtitle = "邮件：feedback@mail.example",
                )
            }
        }

        Spacer(Modifier.height(40.dp))

        // Copyright
        Text(
            text = "© 2026 示例企业",
            color = Color(0xFFBDBDBD),
            fontSize = 12.sp,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = "京ICP备00000000号-1",
            color = Color(0xFFCCCCCC),
            fontSize = 11.sp,
        )

        // The trailing 24 dp keeps the last footer line off the bottom edge when the column is
        // scrolled to its end.
        Spacer(Modifier.height(24.dp))
    }
}
