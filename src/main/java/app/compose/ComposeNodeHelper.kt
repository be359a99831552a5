package app.compose

/**
 * Small helpers of generated data-class code (hashCode and toString steps).
 */
object ComposeNodeHelper {
    /** One hashCode step: `(h + f.hashCode()) * m`. */
    @JvmStatic
    fun hashFloat(f: Float, h: Int, m: Int): Int = (h + f.hashCode()) * m

    /** Appends the last value and the closing character and returns the text. */
    @JvmStatic
    fun appendAndClose(sb: StringBuilder, f: Float, c: Char): String = sb.append(f).append(c).toString()
}
