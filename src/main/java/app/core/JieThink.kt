package app.core

/**
 * A pair of two values (a match's index and its text or length).
 */
data class JieThink(val Tian: Any?, val String: Any?)
