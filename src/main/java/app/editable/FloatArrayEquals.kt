/*
 * Compares two nullable float arrays element by element, where two nulls count as equal and a
 * single null does not.
 */
package app.editable

object FloatArrayEquals : (FloatArray?, FloatArray?) -> Boolean {
    override fun invoke(a: FloatArray?, b: FloatArray?): Boolean {
        if (a == null && b == null) return true
        if (a == null || b == null) return false
        return a.contentEquals(b)
    }
}
