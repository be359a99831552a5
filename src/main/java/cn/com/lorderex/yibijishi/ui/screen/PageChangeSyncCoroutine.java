/*
 * A suspend block that lines up the notebook with the page the pager shows, then resets zoom. It
 * maps the pager index through pageList to a page number. If that number differs from currentPage
 * and a notebook is loaded, it asks the view model for a BLE page request tagged as a manual page
 * turn. Scale and offset are reset on every run. The body has no suspension point, so one call to
 * invoke runs it to completion.
 */
package cn.com.lorderex.yibijishi.ui.screen;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;

import cn.com.lorderex.yibijishi.notebook.model.Notebook;
import kotlinx.coroutines.CoroutineScope;
import app.notebook.viewmodel.NotebookViewModel;

import java.util.List;

public final class PageChangeSyncCoroutine extends F1.j_2 implements N1.e_2 {
    public final PagerState pagerState;
    public final NotebookViewModel viewModel;
    /**
     * The list maps pager indices to notebook page numbers.
     */
    public final State pageList;
    public final State currentPage;
    /**
     * These are the zoom and pan states, which every run resets.
     */
    public final MutableState scale;
    public final MutableState offset;

    public PageChangeSyncCoroutine(PagerState pagerState, NotebookViewModel notebookViewModel, State pageList, State currentPage, MutableState mutableState, MutableState mutableState2, D1.e_2 continuation) {
        super(2, continuation);
        this.pagerState = pagerState;
        this.viewModel = notebookViewModel;
        this.pageList = pageList;
        this.currentPage = currentPage;
        this.scale = mutableState;
        this.offset = mutableState2;
    }

    @Override
    public final D1.e_2 create(Object obj, D1.e_2 continuation) {
        // Each launch gets a fresh instance that shares the same captured states.
        return new PageChangeSyncCoroutine(this.pagerState, this.viewModel, this.pageList, this.currentPage, this.scale, this.offset, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        PageChangeSyncCoroutine coroutine = (PageChangeSyncCoroutine) create((CoroutineScope) obj, (D1.e_2) continuation);
        y1.w unit = y1.w.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        E1.a_2 coroutineSingletons = E1.a_2.COROUTINE_SUSPENDED;
        a.a_2.Y(obj);
        List pages = (List) this.pageList.getValue();
        // Given pages [5, 6, 7] and pager index 1, the number is 6; if currentPage is 5, page 6 is
        // requested. A null lookup result skips the request entirely.
        Integer orNull = (Integer) z1.r_2.F(pages, this.pagerState.getCurrentPage());
        if (orNull != null) {
            int intValue = ((Number) this.currentPage.getValue()).intValue();
            if (orNull.intValue() != intValue) {
                this.pagerState.getCurrentPage();
                int pageNumber = orNull;
                NotebookViewModel viewModel = this.viewModel;
                Notebook notebook = (Notebook) viewModel.mutableCurrentNotebook.getValue();
                // With no notebook loaded no request is sent, but the zoom reset below still runs.
                if (notebook != null) {
                    viewModel.onBleRequest(pageNumber, "用户手动翻页", notebook.getId());
                }
            }
        }
        // This runs on every path, so a page change or a no-op both leave the view at scale 1 with
        // no pan.
        float f = 1;
        Float valueOf = Float.valueOf(f);
        MutableState mutableState = this.scale;
        mutableState.setValue(valueOf);
        // The Offset is boxed because MutableState holds objects.
        Offset zero = Offset.box_impl(Offset.Companion.getZero_F1C5BW0());
        MutableState mutableState2 = this.offset;
        mutableState2.setValue(zero);
        return y1.w.a;
    }
}
