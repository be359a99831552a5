/*
 * Holds the profile tab and the screens it opens. profilePage keeps one remembered int that says
 * what fills the tab: 0 shows the list of SettingsMenuItem rows, ACCOUNT shows accountScreen, and
 * any other value is passed as a kind to ToolbarActionComposable; the shared onBack sets it back
 * to 0. aboutScreen, accountScreen and feedbackScreen each keep their own remembered flags and
 * dialog state. Each shows a Scaffold with a ToolbarActionComposable top bar and hands its state
 * to a body composable. The success dialog in feedbackScreen also calls that screen's onBack.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.DocumentScanner
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.net.ApiClient
import app.editable.ui.ToolbarActionComposable
import auth.TokenStore
import version.VersionRepository

/** Sub-screen kinds of [ToolbarActionComposable] the profile rows open; -1 = the account screen. */
private const val PEN_MANAGEMENT = 3
private const val ABOUT = 6
private const val FEEDBACK = 11
private const val QUOTA = 13
/**
 * The value is negative, so it cannot clash with the list value 0 or with the positive kinds
 * above.
 */
private const val ACCOUNT = -1

/**
 * The profile tab: rows opening pen management, the OCR quota, feedback, About and the account
 * screen, and the sign-out button ([onLogout]). An opened screen fills the tab until its back
 * button clears it.
 */
@Composable
fun profilePage(onLogout: () -> Unit, modifier: Modifier = Modifier) {
    // 0 = the list itself.
    val open = remember { mutableIntStateOf(0) }
    // Every opened screen gets this same callback, so leaving any of them returns to the list
    // rather than to another screen.
    val onBack = { open.intValue = 0 }
    when (open.intValue) {
        0 -> Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A row's click only stores a value in open, and the when above shows that screen on
            // the next recomposition.
            SettingsMenuItem(Icons.Filled.Edit, "我的笔", { open.intValue = PEN_MANAGEMENT }, Modifier)
            SettingsMenuItem(Icons.Filled.DocumentScanner, "OCR 识别次数", { open.intValue = QUOTA }, Modifier)
            SettingsMenuItem(Icons.AutoMirrored.Filled.Send, "意见反馈", { open.intValue = FEEDBACK }, Modifier)
            SettingsMenuItem(Icons.Filled.Info, "关于", { open.intValue = ABOUT }, Modifier)
            SettingsMenuItem(Icons.Filled.Person, "账户管理", { open.intValue = ACCOUNT }, Modifier)
            Spacer(Modifier.height(12.dp))
            // Sign-out opens no sub-screen: onLogout is passed straight to this button.
            Button(
                onClick = onLogout,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFE53935)),
            ) {
                Text("退出登录", fontSize = 16.sp, fontWeight = FontWeight.Medium)
            }
        }
        // ACCOUNT is matched before the else branch, so -1 shows accountScreen. Every other
        // non-zero value, such as 11 from the feedback row, goes to ToolbarActionComposable, and
        // the result is invoked at once.
        ACCOUNT -> accountScreen(onBack, onLogout)
        else -> ToolbarActionComposable(0, open.intValue, onBack)()
    }
}

/** One row of the profile list: a white rounded card with [icon], [label] and a chevron. */
@Composable
fun SettingsMenuItem(icon: ImageVector, label: String, onClick: () -> Unit, modifier: Modifier) {
    // A clickable Surface makes the whole 56dp card the touch target. The caller's modifier is
    // applied before fillMaxWidth and height.
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(56.dp),
        shape = RoundedCornerShape(16.dp),
        color = Color.White,
    ) {
        SettingsMenuItemContent(icon, label)
    }
}

/** Mail with the subject given at launch, addressed to the feedback address the About row shows. */
private class FeedbackMailContract : ActivityResultContract<String, Unit>() {
    /**
     * ACTION_SENDTO with a mailto URI lets only mail apps handle the intent, and the launch input
     * becomes the subject.
     */
    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@mail.example")).putExtra(Intent.EXTRA_SUBJECT, input)

    /**
     * The mail app's result is ignored, so the launcher callback in aboutScreen has nothing to
     * receive.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}

/** The About page: logo, version, agreement links, update check and the feedback mail row. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun aboutScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // This state is held here, outside AboutScreenBody, so the update-check result is not reset
    // when that body recomposes. It starts at NotCheckedState.
    val state = remember { mutableStateOf<ScreenEvent>(NotCheckedState) }
    // remember does the repository lookup once each time the screen enters composition.
    val repository = remember { VersionRepository.getInstance(ctx) }
    val mail = rememberLauncherForActivityResult(FeedbackMailContract()) { }
    // The top bar reuses ToolbarActionComposable with kind 5 and this screen's onBack.
    Scaffold(topBar = { ToolbarActionComposable(0, 5, onBack)() }, containerColor = Color(0xFFF5F5F5)) { padding ->
        AboutScreenBody(padding, state, repository, ctx, scope, mail)
    }
}

/** The account page: phone number and account deletion, which signs out through [onLogout]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun accountScreen(onBack: () -> Unit, onLogout: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val removeDialog = remember { mutableStateOf(false) }
    val deleting = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Stored from the token by TokenStore.saveToken.
    val phone = remember { TokenStore.getInstance(ctx).prefs.getString("phone", "") ?: "" }
    Scaffold(topBar = { ToolbarActionComposable(0, 8, onBack)() }, containerColor = Color(0xFFF5F5F5)) { padding ->
        AccountContentLayout(removeDialog, phone, padding)
    }
    if (removeDialog.value) {
        // While deleting is true, outside taps and the back key are ignored and the cancel button
        // is disabled, so the dialog cannot be closed while deletion is in progress.
        AlertDialog(
            onDismissRequest = { if (!deleting.value) removeDialog.value = false },
            title = { SemiBoldTextLambda() },
            text = { DeleteAccountWarning(deleting) },
            confirmButton = { AccountDeleteButton(scope, deleting, ApiClient.getInstance(ctx), onLogout, error, removeDialog) },
            dismissButton = {
                TextButton(onClick = { removeDialog.value = false }, enabled = !deleting.value) { Text("取消") }
            },
        )
    }
    // Any non-null message opens this dialog, and both dismissing it and tapping its button set
    // the message back to null.
    error.value?.let { message ->
        AlertDialog(
            onDismissRequest = { error.value = null },
            title = ProfileSemiBoldText13Lambda.Instance,
            text = { Text(message) },
            confirmButton = { TextButton(onClick = { error.value = null }) { Text("确定") } },
        )
    }
}

/** The feedback page: the form, then a success dialog that returns, or the failure dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun feedbackScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val content = remember { mutableStateOf("") }
    val contact = remember { mutableStateOf("") }
    // These flags are shared with FeedbackFormContent, and the dialogs below read submitted and
    // error.
    val submitting = remember { mutableStateOf(false) }
    val submitted = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // FeedbackFormContent returns a function of the Scaffold padding, which is applied here at
    // once.
    Scaffold(topBar = { ToolbarActionComposable(0, 10, onBack)() }, containerColor = Color(0xFFF5F5F5)) { padding ->
        FeedbackFormContent(ApiClient.getInstance(ctx), content, contact, submitting, submitted, error, scope)(padding)
    }
    if (submitted.value) {
        // Both ways of closing clear submitted before calling onBack, so the success dialog does
        // not come back if this screen stays composed.
        AlertDialog(
            onDismissRequest = { submitted.value = false; onBack() },
            title = SubmitSuccessTextComposable,
            confirmButton = { TextButton(onClick = { submitted.value = false; onBack() }) { Text("确定") } },
        )
    }
    error.value?.let { message ->
        AlertDialog(
            onDismissRequest = { error.value = null },
            title = { ProfileSubmitFailedText.invoke(null, 0) },
            text = { Text(message) },
            confirmButton = { TextButton(onClick = { error.value = null }) { Text("确定") } },
        )
    }
}
