package app.template

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * A page background taken from an image file ([imagePath]; none when null or unreadable).
 */
class PageTemplate(private val imagePath: String?) {
    /** The background scaled to [widthPx] × [heightPx], or null when there is none. */
    fun renderBackground(widthPx: Int, heightPx: Int): Bitmap? {
        val image = imagePath?.takeIf { it.isNotBlank() }?.let { BitmapFactory.decodeFile(it) } ?: return null
        return Bitmap.createScaledBitmap(image, widthPx, heightPx, true)
    }
}
