/*
 * Suspension state for a call into EditableDocViewModel.deletePage: the public fields keep saved
 * locals, the last result and a resume label, and invokeSuspend stores the incoming result before
 * calling deletePage again with this object.
 */
package app.editable;

import app.coroutine.internal.ContinuationImpl;

public final class GridBuildContinuation extends ContinuationImpl {
    public Object L$0;
    public String L$1;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final EditableDocViewModel this$0;

    public GridBuildContinuation(EditableDocViewModel $outer, ContinuationImpl completion) {
        super(completion);
        this.this$0 = $outer;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        GridBuildContinuation buildGrid$1 = this;
        // 置最高位，表示从挂起点恢复
        buildGrid$1.label |= Integer.MIN_VALUE;
        return this.this$0.deletePage(null, 0, 0, this);
    }
}
