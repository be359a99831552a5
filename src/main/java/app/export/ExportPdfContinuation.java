package app.export;

import cn.com.lorderex.yibijishi.notebook.model.PageSize;

import java.io.File;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saved frame for exportDocToPdf while it is suspended; the L$ fields keep its locals, label its
 * resume point and result the value it resumes with.
 */
public final class ExportPdfContinuation extends ContinuationImpl {
    public PdfExporter L$0;
    public File L$1;
    public PageSize L$2;
    public String L$3;
    public String L$4;
    public int label;
    public Object result;
    public final PdfExporter this$0;

    public ExportPdfContinuation(PdfExporter this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit tells exportDocToPdf it is being resumed, so it reuses this frame instead
        // of wrapping a new one.
        this.label |= Integer.MIN_VALUE;
        // The null and zero arguments are not used on resume, because the state is read back from
        // this frame.
        return this.this$0.exportDocToPdf(null, 0, null, null, null, null, this);
    }
}
