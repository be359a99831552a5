/*
 * Coroutine body that writes the OCR text for one book page to a file as UTF-8 and logs the
 * outcome. invoke builds a fresh copy bound to the given completion and runs it at once with Unit.
 * The body has no suspension point, so it finishes in that single call. The target file comes from
 * storage.resultFile. A missing file and any write error are both logged with the book and page,
 * then rethrown to the caller.
 */
package app.storage;

import android.util.Log;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveOcrResultTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StorageRepository storage;
    public final long bookId;
    public final int pageNumber;
    public final String uid;
    public final String text;

    public SaveOcrResultTask(StorageRepository storage, long bookId, int pageNumber, String uid, String text, Continuation completion) {
        super(2, completion);
        this.storage = storage;
        this.bookId = bookId;
        this.pageNumber = pageNumber;
        this.uid = uid;
        this.text = text;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies the captured arguments into a new instance, so each run has its own continuation.
        // The value argument is not kept.
        return new SaveOcrResultTask(storage, bookId, pageNumber, uid, text, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // The scope argument is cast only to satisfy create's signature; the body never uses it.
        return ((SaveOcrResultTask) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows at once if the value passed in is a failed result. This happens before the try,
        // so that failure is not logged here.
        ResultKt.throwOnFailure(result);
        try {
            File file = storage.resultFile(bookId, pageNumber, uid, true);
            // A null file is turned into an IllegalStateException. The catch below logs it and
            // then rethrows it.
            if (file == null) {
                 throw new IllegalStateException("uid invalid, cannot save OCR result");
            }
            kotlin.io.FilesKt.writeText(file, text, kotlin.text.Charsets.UTF_8);
            // The returned value is the int that Log.d gives back, boxed, not the file or the
            // text.
            return new Integer(Log.d("StorageRepository", "OCR result saved: book=" + bookId + ", page=" + pageNumber + ", length=" + text.length()));
        } catch (Exception e) {
            Log.e("StorageRepository", "Error saving OCR result for book=" + bookId + ", page=" + pageNumber, e);
            // Rethrown so that callers see the failure. This differs from StrokeFileTask, which
            // logs its errors and does not rethrow them.
            throw e;
        }
    }
}
