package cn.com.lorderex.yibijishi.ui.screen

/**
 * State of the About page's update check: [NotCheckedState] until the row is tapped, then
 * [CheckingState], and [UpToDateState], [HasUpdateState] or [ErrorState].
 */
sealed class ScreenEvent

/** No check has run yet. */
object NotCheckedState : ScreenEvent()

/** A check is in flight. */
object CheckingState : ScreenEvent()

/** The installed version is the newest. */
object UpToDateState : ScreenEvent()
