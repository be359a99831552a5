/*
 * Chooses what the login button shows inside its row. agreed is read on each composition, so its
 * label follows toggles. loading is a plain Boolean fixed when the instance is built, so switching
 * between spinner and label takes a new LoginButtonContent.
 */
package app.auth.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 登录按钮内部内容 lambda。
 *
 * - loading == true：显示白色圆形进度条
 * - loading == false：显示按钮文字（根据 agreed 状态切换）
 */
class LoginButtonContent(
    private val agreed: MutableState<Boolean>,
    private val loading: Boolean
) {

    /**
     * Declared as an extension on RowScope, so it can only run inside a row receiver such as
     * Button's content lambda, which LoginCard reaches through run.
     */
    @Composable
    fun RowScope.Content() {
        if (loading) {
            CircularProgressIndicator(
                modifier     = Modifier.size(22.dp),
                color        = Color.White,
                strokeWidth  = 2.dp
            )
        } else {
            Text(
                text          = if (agreed.value) "登录 / 注册" else "请先勾选同意协议",
                fontSize      = 16.sp,
                fontWeight    = FontWeight.SemiBold,
                letterSpacing = 1.sp
            )
        }
    }
}
