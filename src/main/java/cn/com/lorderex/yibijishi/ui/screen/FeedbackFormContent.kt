/*
 * Draws a scrolling feedback form with a required content field, an optional contact field and a
 * full-width button. All of its state lives in MutableState objects that the caller owns and
 * passes in. Reading their values during composition makes the form redraw when they change. The
 * button's click work goes to a DeviceClickLambda, which gets the client, every state and the
 * coroutine scope, so anything it changes shows up here through those shared states.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.net.ApiClient
import app.pen.ui.DeviceClickLambda
import app.model.StringUtils
import kotlinx.coroutines.CoroutineScope

/**
 * 反馈表单内容
 */
class FeedbackFormContent(
    private val controller: ApiClient,
    private val contentState: MutableState<String>,
    private val contactState: MutableState<String>,
    private val submittingState: MutableState<Boolean>,
    private val imagesState: MutableState<Boolean>,
    private val pendingState: MutableState<String?>,
    private val scope: CoroutineScope
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The outer padding(paddingValues) comes before verticalScroll, so the scaffold insets
        // stay fixed. The padding after it sits inside the scrolled area and moves with the
        // content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "反馈内容",
                modifier = Modifier.padding(4.dp),
                color = Color(0xFF757575),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White
            ) {
                // The content field is bound to contentState, and the button's enabled check below
                // reads the same state.
                CharCountField(state = contentState)
            }
            Text(
                text = "联系方式（选填）",
                modifier = Modifier.padding(4.dp),
                color = Color(0xFF757575),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = Color.White
            ) {
                // The contact field writes contactState, which has no effect on whether the button
                // is enabled.
                FeedbackCharCounterField(inputText = contactState)
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The button turns on only when StringUtils.isBlank reports false for the trimmed
            // content and submittingState is false, so a submit in progress keeps it off.
            val isEnabled = !StringUtils.isBlank(StringUtils.trim(contentState.value).toString()) && !submittingState.value
            // A new DeviceClickLambda is built on every recomposition, from the same state
            // objects.
            Button(
                onClick = DeviceClickLambda(
                    controller, submittingState, contentState, contactState, imagesState, pendingState, scope
                ),
                modifier = Modifier.fillMaxWidth().height(52.dp),
                enabled = isEnabled,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1976D2))
            ) {
                // The whole submittingState object is passed in, not its value, so the label can
                // read the flag itself.
                SubmitButtonContent(isSubmitting = submittingState)
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
