package cn.com.lorderex.yibijishi.ui.screen

/** A click or dismiss action handed to the screens. */
typealias ComposeAction = () -> Unit
