/*
 * Stateless singleton OtaState, so every reference is the same instance.
 */
package cn.com.lorderex.yibijishi.ui.screen

object IdleState : OtaState()
