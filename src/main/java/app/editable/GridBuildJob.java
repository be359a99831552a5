/*
 * Coroutine body that rebuilds the owning view model's toEraseSpatialGrid from a list of strokes;
 * create copies the outer view model and the strokes into a fresh job, invoke runs that copy at
 * once, and invokeSuspend does the work, in mode 0 also logging the stroke count and the first
 * stroke's bounds.
 */
package app.editable;

import android.util.Log;

import app.pen.coroutine.CoroutineSingletons;
import app.result.ResultKt;
import app.unit.Unit;
import app.functional.Function2;
import app.coroutine.internal.SuspendLambda;
import app.collections.EmptyCollections;
import app.collections.ListBuilderKt;
import app.collections.ListUtils;

import cn.com.lorderex.yibijishi.editable.model.EditableStroke;

import coroutines.context.Continuation;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class GridBuildJob extends SuspendLambda implements Function2 {
    /** 0：构建网格并输出日志；其他：只构建网格 */
    public final int mode;
    public final EditableCanvasViewModel this$0;
    public final List $strokes;

    public GridBuildJob(EditableCanvasViewModel $outer, List strokes, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.this$0 = $outer;
        this.$strokes = strokes;
    }

    /**
     * Any mode other than 0 becomes 1 in the copy, so a job made with mode 5 yields a mode-1 job;
     * behaviour stays the same because every branch tests only for 0.
     */
    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.mode) {
            case 0:
                return new GridBuildJob(this.this$0, this.$strokes, completion, 0);
            default:
                return new GridBuildJob(this.this$0, this.$strokes, completion, 1);
        }
    }

    /**
     * Mode 0 hands back whatever invokeSuspend returns, here the boxed Log.d result; other modes
     * drop it and return Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation completion = (Continuation) p2;
        switch (this.mode) {
            case 0:
                return ((GridBuildJob) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            default: {
                GridBuildJob job = (GridBuildJob) create(scope, completion);
                Unit unit = Unit.INSTANCE;
                job.invokeSuspend(unit);
                return unit;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        switch (this.mode) {
            case 0: {
                Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure($result);
                // The grid is built before the message is formed, so the log line is written only
                // after build returns.
                this.this$0.toEraseSpatialGrid.build(this.$strokes);
                String prefix = "Grid built: " + this.$strokes.size() + " strokes, sample bounds=";
                // 首个笔画的包围盒转为列表，便于日志输出
                EditableStroke sample = (EditableStroke) ListUtils.firstOrNull(this.$strokes);
                // Stays null when the list is empty or the first stroke has no bounds, and string
                // concatenation then prints "null".
                List sampleBounds = null;
                if (sample != null) {
                    float[] bounds = sample.getBounds();
                    if (bounds != null) {
                        if (bounds.length == 0) {
                            sampleBounds = EmptyCollections.INSTANCE;
                        } else if (bounds.length == 1) {
                            sampleBounds = ListBuilderKt.listOf(bounds[0]);
                        } else {
                            // For bounds {0, 0, 10, 5} and three strokes the log reads "Grid
                            // built: 3 strokes, sample bounds=[0.0, 0.0, 10.0, 5.0]".
                            ArrayList boundsList = new ArrayList<>(bounds.length);
                            for (int i = 0; i < bounds.length; i++) {
                                boundsList.add(Float.valueOf(bounds[i]));
                            }
                            sampleBounds = boundsList;
                        }
                    }
                }
                return Integer.valueOf(Log.d("EditableCanvasVM", prefix + sampleBounds));
            }
            default: {
                Object coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure($result);
                this.this$0.toEraseSpatialGrid.build(this.$strokes);
                return Unit.INSTANCE;
            }
        }
    }
}
