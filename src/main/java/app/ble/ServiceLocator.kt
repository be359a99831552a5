package app.ble

import android.content.Context
import cn.com.lorderex.yibijishi.notebook.model.PageSize2
import layout.FitMode
import layout.ViewTransform

/**
 * Plain object created with no arguments: a lock object (`ApiClient.guard`) and the per-digest
 * entries of `crypto.digest.DigestRegistry`'s setup table. Its companion computes page layouts.
 */
class ServiceLocator {
    companion object {
        /** Size of one pen-dot stroke unit in millimetres. */
        const val STROKE_UNIT_MM = 0.0375f

        /**
         * Layout with an integer mode; every mode fits the page width.
         */
        @JvmStatic
        fun computePageLayout(
            context: Context,
            pageSize: PageSize2,
            originX: Int,
            originY: Int,
            viewWidthPx: Int = 0,
            mode: Int = 0
        ): ViewTransform = computePageLayout(context, pageSize, originX, originY, viewWidthPx, FitMode.FIT_WIDTH)

        /**
         * Fits [pageSize] into a view [viewWidthPx] wide, with the dot origin ([originX], [originY])
         * at the view's top left. Until the view is measured (width 0) the screen width stands in.
         */
        @JvmStatic
        fun computePageLayout(
            context: Context,
            pageSize: PageSize2,
            originX: Int,
            originY: Int,
            viewWidthPx: Int,
            mode: FitMode
        ): ViewTransform {
            val metrics = context.resources.displayMetrics
            val pageWidthUnits = pageSize.width / STROKE_UNIT_MM
            val pageHeightUnits = pageSize.height / STROKE_UNIT_MM
            val width = if (viewWidthPx > 0) viewWidthPx else metrics.widthPixels
            val scale = when (mode) {
                FitMode.FIT_WIDTH -> width / pageWidthUnits
            }
            return ViewTransform(
                pageSize, scale, originX, originY, pageWidthUnits, pageHeightUnits, width, metrics.density, mode
            )
        }
    }
}
