/*
 * Renders the phone-and-code sign-in screen and drives it from the uiState flow and loginSuccess
 * stream of LoginViewModel. LoginScreen keeps the phone, code, agreement and error flags as
 * remembered state, derives its enable flags from the current uiState, runs a resend countdown,
 * and hands all of it to LoginCard inside a card. submitLogin is the submit path: it clears focus,
 * stops when the terms box is unchecked, and otherwise sets uiState and launches requestLogin in
 * the view model's scope. PrivacyPolicyLink draws the agreement checkbox beside two tagged link
 * spans that open through ACTION_VIEW, plus an optional error line under them.
 */
package x0

import android.content.Intent
import android.net.Uri
import api.net.ApiClient
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.com.lorderex.yibijishi.R
import app.auth.ui.LoginCard
import app.main.ActivityContentLambda
import y0.FailedState
import y0.LoadingState
import y0.LoginViewModel
import y0.MessageState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Top-level palette shared by LoginScreen and PrivacyPolicyLink, so changing a value here
 * recolours both.
 */
val linkColor = Color(0xFF1A73E8)
val surfaceColor = Color(0xFFE8F0FE)
val titleColor = Color(0xFF1C1B1F)
val subtitleColor = Color(0xFF5F6368)
val borderColor = Color(0xFFE0E0E0)

@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    sendCodeHandler: ActivityContentLambda,
    onDone: () -> Unit,
) {
    // Collecting as State means every uiState emission recomposes the screen and recomputes the
    // flags derived below.
    val authState = viewModel.uiState.collectAsState()
    val focusManager = LocalFocusManager.current

    // Each input is a remembered MutableState passed by reference into LoginCard and submitLogin,
    // which can write to it directly; remember keeps the values across recomposition only.
    val phoneInput = remember { mutableStateOf("") }
    val codeInput = remember { mutableStateOf("") }
    val agreedTerms = remember { mutableStateOf(false) }
    val showAgreementError = remember { mutableStateOf(false) }

    val isLoading = authState.value is LoadingState
    val isFailed = authState.value is FailedState
    // A FailedState counts as disabled just like LoadingState, so the login button stays off while
    // either is the current state.
    val isInteractionDisabled = isLoading || isFailed

    // Falls back to an empty string when the state is not a MessageState, so LoginCard always
    // receives a non-null message.
    val serverMessage = (authState.value as? MessageState)?.message.orEmpty()

    // 验证码发送频控：冷却中不允许
    val resendCountdown = remember { mutableIntStateOf(0) }
    // Sending needs the countdown at zero and no load in progress, so 42 seconds left gives false
    // even when idle. Login below needs an 11-character phone, a 6-character code, the box checked
    // and neither loading nor failed; a 10-character phone keeps it off.
    val canSendCode = resendCountdown.intValue == 0 && !isLoading

    // 登录按钮是否可点
    val isLoginEnabled =
        phoneInput.value.length == 11 && codeInput.value.length == 6 && agreedTerms.value && !isInteractionDisabled

    // Keyed on Unit, so one collector starts when the screen enters composition and lives until it
    // leaves; each loginSuccess emission calls onDone.
    LaunchedEffect(Unit) {
        viewModel.loginSuccess.collect { onDone() }
    }

    // Keyed on uiState, so each state change cancels the running loop and starts a new one;
    // entering LoadingState resets the counter to 60, while any other state resumes counting down
    // from the current value.
    LaunchedEffect(authState.value) {
        if (authState.value is LoadingState) resendCountdown.intValue = 60
        // 重新发送验证码的倒计时，每秒减一
        while (resendCountdown.intValue > 0) {
            // Sixty one-second steps take the counter from 60 to 0, which turns canSendCode back
            // on.
            delay(1000)
            resendCountdown.intValue -= 1
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFEEF4FF))
    ) {
        // 背景装饰圆
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The circle is centred on the top-right corner with a radius of 60% of the width, so
            // only its lower-left quarter shows on screen.
            drawCircle(color = surfaceColor, radius = size.width * 0.6f, center = Offset(size.width, 0f))
        }

        // Plain Int converted to dp for the bottom padding and for both spacers around the card.
        val spacing = 20

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(horizontal = 28.dp)
                .padding(bottom = spacing.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(40.dp))

            // Logo
            Image(
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = "一笔记事",
                modifier = Modifier.size(104.dp)
            )

            Spacer(modifier = Modifier.height(12.dp))

            // 标题
            Text(
                text = "一笔记事",
                color = titleColor,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 4.sp,
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = "智能笔记，随写随存",
                color = subtitleColor,
                fontSize = 13.sp,
                letterSpacing = 1.sp,
            )

            Spacer(modifier = Modifier.height(spacing.dp))

            // 主登录卡片
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // LoginCard returns a composable function that is invoked at once here; the
                // arguments are positional and must follow its parameter order.
                LoginCard(
                    phoneInput,
                    codeInput,
                    agreedTerms,
                    showAgreementError,
                    isLoginEnabled,
                    serverMessage,
                    focusManager,
                    canSendCode,
                    sendCodeHandler,
                    viewModel,
                    isFailed,
                    resendCountdown,
                    isLoading,
                )()
            }

            Spacer(modifier = Modifier.height(spacing.dp))
        }
    }
}

/**
 * 提交登录：未勾选协议时显示提示，否则更新状态并发起登录请求
 */
fun submitLogin(
    agreedTerms: MutableState<Boolean>,
    showAgreementError: MutableState<Boolean>,
    phone: MutableState<String>,
    code: MutableState<String>,
    focusManager: FocusManager,
    viewModel: LoginViewModel,
) {
    // Focus is cleared before the agreement check, so the keyboard closes even when the submit is
    // stopped.
    focusManager.clearFocus()
    // Without agreement only the error flag is set and no request is made.
    if (!agreedTerms.value) {
        showAgreementError.value = true
        return
    }
    showAgreementError.value = false
    // Values are read before launching, so the coroutine uses the text as it was at submit time
    // even if the fields change while it runs.
    val phoneValue = phone.value
    val codeValue = code.value
    viewModel.uiState.value = FailedState
    // Runs in viewModelScope, so the request is not cancelled when this screen recomposes or
    // leaves composition.
    viewModel.viewModelScope.launch {
        viewModel.requestLogin(phoneValue, codeValue)
    }
}

/**
 * 隐私政策链接（协议勾选框 + 可点击文本）
 */
@Composable
fun PrivacyPolicyLink(
    modifier: Modifier,
    checked: Boolean,
    showError: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    val context = LocalContext.current

    // Built once, since remember has no keys and the text never changes.
    val annotatedLinkString = remember {
        buildAnnotatedString {
            append("我已阅读并同意")
            // Each link span sits between a tagged push and a pop, so onClick can find its target
            // by character offset; text outside the two spans carries no annotation, and clicks
            // there do nothing.
            pushStringAnnotation("privacy", "https://docs.example/static/html/privacy_policy.html")
            withStyle(style = SpanStyle(color = linkColor, fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline)) {
                append("隐私政策")
            }
            pop()
            append("和")
            pushStringAnnotation("agreement", "https://docs.example/static/html/user_agreement.html")
            withStyle(style = SpanStyle(color = linkColor, fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline)) {
                append("用户协议")
            }
            pop()
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .scale(0.78f)
                    .size(20.dp),
                colors = CheckboxDefaults.colors(
                    checkedColor = linkColor,
                    uncheckedColor = Color(0xFFBDBDBD),
                ),
            )

            Spacer(modifier = Modifier.width(6.dp))

            // A tap looks up annotations at the tapped offset, passes the first match through
            // ApiClient.rewrite, and starts an ACTION_VIEW intent with the result.
            ClickableText(
                text = annotatedLinkString,
                style = androidx.compose.ui.text.TextStyle(
                    color = subtitleColor,
                    fontSize = 12.sp,
                    lineHeight = 18.sp,
                ),
                modifier = Modifier.weight(1f),
                onClick = { offset ->
                    annotatedLinkString.getStringAnnotations(start = offset, end = offset).firstOrNull()?.let { link ->
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ApiClient.rewrite(link.item))))
                    }
                },
            )
        }

        // The 26 dp start padding equals the 20 dp checkbox plus the 6 dp spacer, so the message
        // lines up with the agreement text.
        if (showError) {
            Text(
                text = "请先勾选协议后再登录",
                color = MaterialTheme.colorScheme.error,
                fontSize = 12.sp,
                modifier = Modifier.padding(start = 26.dp, top = 6.dp),
            )
        }
    }
}
