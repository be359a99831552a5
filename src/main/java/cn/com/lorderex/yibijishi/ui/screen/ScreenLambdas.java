/*
 * Holds three composable lambda singletons, created once when the class loads. Each wraps a
 * content lambda (ScreenPreviewLambdas.COLUMN_CONTENT, CanvasBackIconLambda or
 * CanvasClearButtonLambda) under a fixed integer key, with the tracked flag set to false.
 */
package cn.com.lorderex.yibijishi.ui.screen;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenLambdas {
    public static final ComposableLambda screenPreviewContent = ComposableLambdaKt.composableLambdaInstance(1416872805, false, ScreenPreviewLambdas.COLUMN_CONTENT);
    public static final ComposableLambda canvasBackIconContent = ComposableLambdaKt.composableLambdaInstance(-595555452, false, CanvasBackIconLambda.INSTANCE);
    public static final ComposableLambda canvasClearButtonContent = ComposableLambdaKt.composableLambdaInstance(1611647980, false, CanvasClearButtonLambda.INSTANCE);
}
