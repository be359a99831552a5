/*
 * Lays out the phone login card as one Column, from headings down to an error line, and wires each
 * control to handlers built from the same inputs. Phone, code, the two agreement flags and
 * countdown arrive as MutableState objects owned by the caller and are handed on as the state
 * objects themselves. The Boolean and String parameters are values frozen per instance, so
 * changing buttonEnabled, errorMessage, sending, canSendCode or busy means building a new
 * LoginCard. Both submit paths share one set of inputs: the code field's Done action and the
 * button's onClick each receive phone, code, both agreement flags, focusManager and viewModel.
 */
package app.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.editable.ui.DispatchLambda
import app.editable.ui.InputFilterHandler
import app.editable.ui.MenuActionLambda
import app.main.ActivityContentLambda
import x0.PrivacyPolicyLink
import x0.linkColor
import x0.subtitleColor
import x0.surfaceColor
import x0.titleColor
import x0.borderColor as accentColor
import y0.LoginViewModel

/**
 * 登录卡片（Card）内部内容 lambda。
 *
 * 包含以下元素（从上到下）：
 *   1. 标题文字
 *   2. 手机号输入框
 *   3. 验证码输入框
 *   4. 隐私政策区域 [PrivacyPolicyLink]
 *   5. 登录按钮
 *   6. 错误提示文字
 */
class LoginCard(
    private val phone: MutableState<String>,
    private val code: MutableState<String>,
    private val agreedTerms: MutableState<Boolean>,
    private val agreedPrivacy: MutableState<Boolean>,
    private val buttonEnabled: Boolean,
    private val errorMessage: String,
    private val focusManager: FocusManager,
    private val canSendCode: Boolean,
    private val sendCodeHandler: ActivityContentLambda,
    private val viewModel: LoginViewModel,
    private val sending: Boolean,
    private val countdown: MutableIntState,
    private val busy: Boolean
) {

    /**
     * This Column does its own padding and centring.
     */
    @Composable
    operator fun invoke() {
        // fillMaxWidth plus 24dp on each side leaves the children the parent width minus 48dp.
        // With Arrangement.Top, the vertical gaps come only from the Spacers and top paddings
        // below. For example, the title and subtitle are 6dp apart, and the subtitle sits 20dp
        // above the phone field.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 标题
            Text(
                text = "手机号登录 / 注册",
                color = titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )

            // The Column already centres each child as a whole. TextAlign.Center only matters if
            // this subtitle wraps onto several lines, where it centres each line inside the Text's
            // own width.
            Text(
                text = "未注册的手机号将自动完成注册",
                modifier = Modifier.padding(top = 6.dp),
                color = subtitleColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            // The phone field shows phone.value and sends edits to InputFilterHandler with tag 10,
            // while the code field uses 11. The cast to MutableState<Any?> is unchecked, which
            // lets both String states go to the same handler type. Its ImeAction.Next builds a
            // fresh DispatchLambda from focusManager and 10 on each press and invokes it with the
            // KeyboardActionScope as the receiver.
            Spacer(modifier = Modifier.height(20.dp))

            // 手机号
            OutlinedTextField(
                value = phone.value,
                onValueChange = InputFilterHandler(phone.let { it as MutableState<Any?> }, 10),
                modifier = Modifier.fillMaxWidth(),
                label = LoginScreenLambdas.phoneLabel,
                placeholder = LoginScreenLambdas.phonePlaceholder,
                leadingIcon = LoginScreenLambdas.phoneLeadingIcon,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = { DispatchLambda(focusManager, 10)(this) }
                ),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = linkColor,
                    unfocusedBorderColor = accentColor,
                    focusedLabelColor = linkColor
                )
            )

            // NumberPassword hides the digits as they are typed. The trailing send-code button
            // gets canSendCode, countdown and sending. ImeAction.Done runs OnLoginKeyboardAction
            // with the same phone, code, agreement and view-model inputs that the login button's
            // onClick receives.
            Spacer(modifier = Modifier.height(16.dp))

            // 验证码
            OutlinedTextField(
                value = code.value,
                onValueChange = InputFilterHandler(code.let { it as MutableState<Any?> }, 11),
                modifier = Modifier.fillMaxWidth(),
                label = LoginScreenLambdas.codeLabel,
                placeholder = LoginScreenLambdas.codePlaceholder,
                leadingIcon = LoginScreenLambdas.codeLeadingIcon,
                trailingIcon = {
                    LoginButton(
                        sending = sending,
                        countdown = countdown,
                        canSendCode = canSendCode,
                        phoneNumber = phone,
                        onSelectCountryCode = sendCodeHandler,
                        focusManager = focusManager,
                        viewModel = viewModel
                    )
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = onLoginKeyboardAction(
                        phone,
                        code,
                        agreedTerms,
                        agreedPrivacy,
                        focusManager,
                        viewModel
                    )
                ),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = linkColor,
                    unfocusedBorderColor = accentColor,
                    focusedLabelColor = linkColor
                )
            )

            // The agreement row gets the current values of both flags, read here so that the card
            // recomposes when either one changes. Its toggle callback is a ScreenDividerContent
            // built from the same two MutableState objects with 3. The bare Modifier adds no
            // layout changes of its own.
            Spacer(modifier = Modifier.height(18.dp))

            // 隐私政策
            PrivacyPolicyLink(
                Modifier,
                agreedTerms.value,
                agreedPrivacy.value,
                ScreenDividerContent(agreedTerms, agreedPrivacy, 3)
            )

            // The button's enabled flag is the frozen buttonEnabled, not derived here from
            // agreement or input. When disabled, it uses surfaceColor with linkColor content at
            // 0.72 alpha. Its label gets only agreedTerms, so the wording ignores agreedPrivacy,
            // and busy picks the spinner. Below it, the error Text is composed even with no error,
            // showing a single space in Transparent. That keeps a line's height reserved, so an
            // error appearing later does not shift the layout.
            Spacer(modifier = Modifier.height(16.dp))

            // 登录 / 注册 按钮
            Button(
                onClick = MenuActionLambda(
                    focusManager,
                    viewModel,
                    agreedTerms,
                    agreedPrivacy,
                    phone,
                    code, 3
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = buttonEnabled,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = linkColor,
                    disabledContainerColor = surfaceColor,
                    disabledContentColor = linkColor.copy(alpha = 0.72f)
                ),
                content = { LoginButtonContent(agreedTerms, busy).run { Content() } }
            )

            // 错误提示
            Text(
                text = if (errorMessage.isEmpty()) " " else errorMessage,
                modifier = Modifier
                    .padding(top = 10.dp)
                    .fillMaxWidth(),
                color = if (errorMessage.isEmpty()) Color.Transparent
                else MaterialTheme.colorScheme.error,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
