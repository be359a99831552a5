package app.auth.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.text.AnnotatedString

/**
 * 点击链接后的回调 lambda。
 *
 * 根据点击位置的字符注解，找到对应的 URL 字符串，
 * 通过隐式 Intent 跳转到浏览器打开链接。
 *
 * @param text    包含字符注解信息的文本
 * @param context 用于启动 Intent 的上下文
 */
class LinkClickHandler(
	private val text: AnnotatedString,
	private val context: Context
) : Function1<Int, Unit> {

	/**
	 * offset is a character index into text. The start and end of the lookup are both that index,
	 * so only annotations covering that character match, whatever their tag.
	 */
	override fun invoke(offset: Int) {
		val url = text.getStringAnnotations(
			start = offset,
			end = offset
		).firstOrNull()?.item

		// A tap outside any annotation does nothing.
		if (url != null) {
			val intent = Intent(
				Intent.ACTION_VIEW,
				Uri.parse(url)
			)
			context.startActivity(intent)
		}
	}
}
