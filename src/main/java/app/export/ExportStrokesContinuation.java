/*
 * Holds the suspended state of PdfExporter.exportBookToPdf. The L$ object fields, the I$ ints and
 * the J$ long carry its saved locals across a suspension, label marks where it resumes, and result
 * holds the resumed value.
 */
package app.export;

import cn.com.lorderex.yibijishi.notebook.model.PageSize2;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportStrokesContinuation extends ContinuationImpl {
    public PdfExporter L$0;
    public File L$1;
    public PageSize2 L$2;
    public String L$3;
    public String L$4;
    public String L$5;
    public int I$0;
    public int I$1;
    public long J$0;
    public int label;
    public Object result;
    public final PdfExporter this$0;

    public ExportStrokesContinuation(PdfExporter this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit marks this frame as resuming, so exportBookToPdf reuses it instead of
        // wrapping the completion again.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.exportBookToPdf(0L, null, null, 0, 0, null, null, null, this);
    }
}
