/*
 * Holds the suspended state of PdfExporter.exportPageToPdf. The L$ fields carry its saved locals,
 * label marks where it resumes, and result holds the value it resumes with.
 */
package app.export;

import cn.com.lorderex.yibijishi.notebook.model.PageSize;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExportCoverContinuation extends ContinuationImpl {
    public PdfExporter L$0;
    public File L$1;
    public PageSize L$2;
    public String L$3;
    public int label;
    public Object result;
    public final PdfExporter this$0;

    public ExportCoverContinuation(PdfExporter this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Setting the sign bit follows the Kotlin continuation convention: exportPageToPdf sees a
        // resumed frame and reuses this object.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.exportPageToPdf(null, 0, null, null, null, this);
    }
}
