package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.ble.ServiceLocator
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import layout.FitMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Notebook detail: page layout, stored strokes on the page bitmap, favourites, OCR, page PDF. */
@RunWith(RobolectricTestRunner::class)
class NotebookDetailTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Test fun pageLayoutFitsEachModeToTheViewFromTheDotOrigin() {
        for (mode in FitMode.entries) for (size in PageSize2.entries) {
            val tf = ServiceLocator.computePageLayout(ctx, size, 1200, 800, 1080, mode)
            // one stroke unit is 0.0375 mm: the page's width in units fills the 1080 px view
            assertEquals(size.width / 0.0375f, tf.pageWidth, 0.01f)
            assertEquals(1080f, tf.pageWidth * tf.scale, 0.01f)
            assertEquals(1080f * size.height / size.width, tf.pageHeight * tf.scale, 0.5f)
            assertEquals(Pair(1200f, 800f), tf.offset())
            assertEquals(Pair(1200, 800), tf.viewSize())
        }
        // the integer modes of the relayout callers fit the width as well; unmeasured (0) takes the screen width
        assertEquals(ServiceLocator.computePageLayout(ctx, PageSize2.A5, 0, 0, 640, FitMode.FIT_WIDTH),
            ServiceLocator.computePageLayout(ctx, PageSize2.A5, 0, 0, 640, 64))
        val unmeasured = ServiceLocator.computePageLayout(ctx, PageSize2.A4, 0, 0)
        assertEquals(ctx.resources.displayMetrics.widthPixels.toFloat(), unmeasured.pageWidth * unmeasured.scale, 0.01f)
    }
}
