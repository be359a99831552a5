/*
 * Declares a sealed base class that carries no state or members of its own.
 */
package cn.com.lorderex.yibijishi.ui.screen

sealed class OtaState
