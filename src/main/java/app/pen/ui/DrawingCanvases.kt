/*
 * Draws a page of strokes from a CanvasViewModel in two ways: on a pannable, zoomable canvas, or
 * on a fixed canvas that can have a background image. Both read the finished strokes and the
 * in-progress path from the view model's state flows. Each stroke becomes a path through
 * buildStrokePath, and the in-progress path is painted last at reduced opacity. In the pannable
 * form, gestures update local state, an effect hands that state to the view model, and drawing
 * uses the zoom and pan that the view model publishes back.
 */
package app.pen.ui

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import app.canvas.CanvasViewModel

@Composable
fun DrawingCanvas(
    renderer: CanvasViewModel,
    modifier: Modifier,
    backgroundColor: Color,
    strokeColor: Color
) {
    val currentPath by renderer.currentPage.collectAsState()
    val strokes by renderer.strokes.collectAsState()
    val canvasScale by renderer.zoom.collectAsState()
    val canvasOffset by renderer.panOffset.collectAsState()
    // These are seeded only from the first collected pan and zoom, so later changes to the view
    // model's flows do not reset them.
    val localOffset = remember { mutableStateOf(canvasOffset) }
    val localScale = remember { mutableStateOf(canvasScale) }

    // This runs again each time the gesture state changes, passing the state holders themselves to
    // transformTo.
    LaunchedEffect(localOffset.value, localScale.value) {
        renderer.transformTo(localOffset, localScale)
    }

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                detectTransformGestures { _, pan, zoom, _ ->
                    val newScale = localScale.value * zoom
                    localOffset.value += pan
                    localScale.value = newScale
                }
            }
    ) {
        drawRect(
            color = backgroundColor,
            size = size
        )

        // Strokes are drawn in page space, so pan and zoom are applied to the canvas itself
        val nativeCanvas = drawContext.canvas.nativeCanvas
        nativeCanvas.save()
        // Translating and then scaling maps a page point p to offset + scale·p; with offset (100,
        // 50) and scale 2, page point (10, 10) lands at (120, 70).
        nativeCanvas.translate(canvasOffset.x, canvasOffset.y)
        nativeCanvas.scale(canvasScale, canvasScale)

        strokes.forEach { stroke ->
            val androidPath = renderer.buildStrokePath(stroke)
            // Strokes for which buildStrokePath yields no path are skipped.
            if (androidPath != null) {
                drawPath(androidPath, strokeColor)
            }
        }
        
        if (currentPath != null) {
            drawPath(currentPath!!, strokeColor.copy(alpha = 0.8f))
        }

        // This pairs with save so the pan and zoom do not stay on the shared canvas after this
        // draw.
        nativeCanvas.restore()
    }
}

@Composable
fun SimpleDrawingCanvas(
    renderer: CanvasViewModel,
    modifier: Modifier,
    backgroundColor: Color,
    strokeColor: Color,
    bitmapPath: String?
) {
    val currentPath by renderer.currentPage.collectAsState()
    val strokes by renderer.strokes.collectAsState()
    
    // A missing or undecodable background file leaves the plain background color
    val bitmap = remember(bitmapPath) {
        if (bitmapPath != null && !bitmapPath.isBlank()) {
            try {
                BitmapFactory.decodeFile(bitmapPath)
            } catch (e: Exception) {
                null
            }
        } else null
    }
    
    Canvas(
        modifier = modifier.fillMaxSize()
    ) {
        if (bitmap != null) {
            // The whole bitmap is stretched to the canvas size, so its aspect ratio is not kept.
            drawContext.canvas.nativeCanvas.drawBitmap(
                bitmap,
                Rect(0, 0, bitmap.width, bitmap.height),
                RectF(0f, 0f, size.width, size.height),
                null
            )
        } else {
            drawRect(
                color = backgroundColor,
                size = size
            )
        }

        strokes.forEach { stroke ->
            val androidPath = renderer.buildStrokePath(stroke)
            if (androidPath != null) {
                drawPath(androidPath, strokeColor)
            }
        }
        
        if (currentPath != null) {
            drawPath(currentPath!!, strokeColor.copy(alpha = 0.8f))
        }
    }
}
