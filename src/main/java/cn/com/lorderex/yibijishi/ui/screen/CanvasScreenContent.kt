/*
 * Fills the padded area with a drawing canvas that the CanvasViewModel renders in black on white,
 * and overlays a dropdown panel at the bottom-end corner. The panel animates in and out as
 * fabVisibleState changes. This class only reads that flag and never sets it. The other state
 * holders go to the panel as State objects rather than values, so this composable never reads them
 * itself.
 */
package cn.com.lorderex.yibijishi.ui.screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.canvas.CanvasViewModel
import app.editable.ui.DropdownMenuContent
import app.pen.ui.DrawingCanvas

/**
 * 画布页面内容（含浮动面板）
 */
internal class CanvasScreenContent(
	val canvas: CanvasViewModel,
	private val fabVisibleState: MutableState<Boolean>,
	private val pageCountState: State<*>,
	private val selectedState: State<*>,
	private val zoomState: State<*>,
	private val colorState: State<*>,
	private val widthState: State<*>,
	private val eraserState: State<*>,
	private val undoState: State<*>
)
{

	/**
	 * As an operator, an instance is called like a composable function with the scaffold padding.
	 * That padding is applied once to the Box, so the canvas and the panel both stay inside it.
	 */
	@Composable
	operator fun invoke(paddingValues: PaddingValues)
	{
		// Box draws its children in order, so the panel is drawn above the canvas. TopStart only
		// affects the canvas, because the panel sets its own BottomEnd alignment.
		Box(modifier = Modifier
			.fillMaxSize()
			.padding(paddingValues), contentAlignment = Alignment.TopStart)
		{
			// 画布区域
			DrawingCanvas(
				renderer = canvas,
				modifier = Modifier.fillMaxSize(),
				backgroundColor = Color.White,
				strokeColor = Color.Black
			)

			// 可展开的浮动面板
			AnimatedVisibility(
				visible = fabVisibleState.value,
				modifier = Modifier
					.align(Alignment.BottomEnd)
					.padding(end = 16.dp, bottom = 88.dp)
			) {
				// The same CanvasViewModel serves as the canvas renderer and as the panel's view
				// model.
				DropdownMenuContent(
					pageCount = pageCountState,
					selected = selectedState,
					penZoom = zoomState,
					selectedColor = colorState,
					selectedPenWidth = widthState,
					isEraser = eraserState,
					canUndo = undoState,
					viewModel = canvas
				)
			}
		}

	}
}
