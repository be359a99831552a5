/*
 * Holds one PrivacyPolicyLink call's arguments so that the call can be replayed later through a
 * (Composer, Int) callback.
 */
package app.auth.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * PrivacyPolicyLink 的重组回调：以相同参数重新调用 PrivacyPolicyLink。
 */
class LoginCardUpdate(
	private val modifier: Modifier?,
	private val agreedTerms: Boolean,
	private val agreedPrivacy: Boolean,
	private val onToggle: Function1<Int, Unit>,
	private val changedFlags: Int
) : Function2<Composer, Int, Unit> {

	/**
	 * The changed argument is not used; the flags come only from the captured changedFlags with
	 * bit 1 set, passed through updateChangedFlags.
	 */
	override fun invoke(composer: Composer, changed: Int) {
		PrivacyPolicyLink(
			modifier = modifier,
			agreedTerms = agreedTerms,
			agreedPrivacy = agreedPrivacy,
			onToggle = onToggle,
			composer = composer,
			changed = updateChangedFlags(changedFlags or 1)
		)
	}
}
