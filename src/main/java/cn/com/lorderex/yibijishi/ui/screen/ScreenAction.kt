package cn.com.lorderex.yibijishi.ui.screen

/**
 * An action waiting for the screen to run it (`EditorEffect`'s last branch picks the callback by
 * the kind held).
 */
sealed class ScreenAction

/** The pending action run by the first callback. */
object ScreenActionD : ScreenAction()

/** The pending action run by the second callback. */
object ScreenActionF : ScreenAction()
