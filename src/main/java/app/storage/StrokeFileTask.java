/*
 * One coroutine class serves two jobs, chosen by mode: deleting a page's strokes file or reading
 * the strokes stored in it. Both find the file through storage.fileFor with the book id and page
 * number. invoke builds a fresh instance through create and runs it at once with Unit. Neither
 * branch suspends, so each run completes in that call. Only a failed incoming result escapes,
 * since it is checked before the try blocks. The delete branch returns the boxed int from a Log
 * call. The load branch returns a list that falls back to empty when the file is missing or cannot
 * be read.
 */
package app.storage;

import android.util.Log;

import java.io.File;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StrokeFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
    // 0 deletes the page's strokes file, any other value loads the strokes from it
    public final int mode;
    public final StorageRepository storage;
    public final long bookId;
    public final int pageNumber;

    /**
     * mode comes last in the parameter list, after the completion.
     */
    public StrokeFileTask(StorageRepository storage, long bookId, int pageNumber, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.storage = storage;
        this.bookId = bookId;
        this.pageNumber = pageNumber;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Normalises mode for the copy. 0 stays 0, and any other value becomes 1. For example, 5
        // becomes 1, and invokeSuspend treats 1 the same as 5.
        switch (mode) {
            case 0:
                return new StrokeFileTask(storage, bookId, pageNumber, completion, 0);
            default:
                return new StrokeFileTask(storage, bookId, pageNumber, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        switch (mode) {
            case 0:
                return ((StrokeFileTask) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((StrokeFileTask) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (mode) {
            case 0: {
                CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Outside the try, so a failed incoming result propagates instead of being logged
                // and swallowed.
                ResultKt.throwOnFailure(result);
                try {
                    File file = this.storage.fileFor(this.bookId, this.pageNumber);
                    if (file.exists()) {
                        file.delete();
                        // Returns the boxed int from Log.d as the coroutine result; callers get no
                        // strokes data from this branch.
                        return new Integer(Log.d("StorageRepository", "Deleted strokes for book=" + bookId + ", page=" + pageNumber));
                    }
                    return new Integer(Log.d("StorageRepository", "No strokes file to delete for book=" + bookId + ", page=" + pageNumber));
                } catch (Exception e) {
                    // Any exception raised in the delete path is logged and swallowed. The caller
                    // then gets Log.e's int instead of an error.
                    return new Integer(Log.e("StorageRepository", "Error deleting strokes", e));
                }
            }
            default: {
                StorageRepository storage = this.storage;
                // Starts as the empty list. A missing file, or a failure in fileFor or exists,
                // therefore still returns an empty list.
                List strokes = EmptyList.INSTANCE;
                CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Checked before the try, so a failed incoming result is rethrown rather than
                // turned into an empty list.
                ResultKt.throwOnFailure(result);
                try {
                    File file = storage.fileFor(this.bookId, this.pageNumber);
                    if (file.exists()) {
                        try {
                            // The parsed list replaces the empty default only when readStrokes
                            // returns normally.
                            strokes = storage.readStrokes(file);
                        } catch (Exception e) {
                            // an unreadable file is removed and treated as empty
                            Log.e("StorageRepository", "Failed to load strokes file for book=" + bookId + ", page=" + pageNumber + ". Deleting.", e);
                            // The warning is logged only when the delete succeeds. The list is
                            // reset to empty either way.
                            if (file.delete()) {
                                Log.w("StorageRepository", "Deleted corrupted file: " + file.getAbsolutePath());
                            }
                            strokes = EmptyList.INSTANCE;
                        }
                        strokes.size();
                    }
                } catch (Exception e) {
                    // Failures outside the inner parse, such as in fileFor, are logged and
                    // swallowed. strokes keeps its current value.
                    Log.e("StorageRepository", "Error loading strokes", e);
                }
                // Returns either the parsed strokes or the empty list; no exception from the try
                // reaches the caller.
                return strokes;
            }
        }
    }
}
