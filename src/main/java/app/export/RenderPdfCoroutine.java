/*
 * Renders an editable notebook into a PDF file with PdfBox-Android and reports success as a boxed
 * Boolean. It converts the notebook size from millimetres to points and decodes an optional
 * background image and an optional cover image. It writes a cover page when a cover path is given,
 * then one page per stroke list; each page gets the background underneath and the strokes drawn
 * over it through PdfExporter.drawStroke. create copies the captured arguments into a fresh
 * instance, and invoke creates one and runs it at once. An Exception while building or saving is
 * logged, the document is closed, and false is returned.
 */
package app.export;

import kotlin.jvm.functions.Function2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.com.lorderex.yibijishi.editable.model.EditableStroke;
import cn.com.lorderex.yibijishi.notebook.model.PageSize;
import cn.com.lorderex.yibijishi.notebook.model.PageSize2;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import common.FunctionLevel;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * The $-prefixed fields are the arguments captured when the block was launched. this$0 is the
 * exporter that supplies the Android context and the drawing helpers.
 */
public final class RenderPdfCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Boolean>, Object> {
    public final String $backgroundPath;
    public final String $coverPath;
    public final File $outputFile;
    public final List<List<EditableStroke>> $pages;
    public final PageSize $pageSize;
    public final PdfExporter this$0;

    public RenderPdfCoroutine(PdfExporter $receiver, PageSize $pageSize, String $backgroundPath, String $coverPath, List<List<EditableStroke>> $pages, File $outputFile, Continuation continuation) {
        // The 2 is the arity of invoke: a scope and a continuation.
        super(2, continuation);
        this.this$0 = $receiver;
        this.$pageSize = $pageSize;
        this.$backgroundPath = $backgroundPath;
        this.$coverPath = $coverPath;
        this.$pages = $pages;
        this.$outputFile = $outputFile;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a new instance with the same captured values and the given completion; the scope
        // value is not used.
        return new RenderPdfCoroutine(this.this$0, this.$pageSize, this.$backgroundPath, this.$coverPath, this.$pages, this.$outputFile, completion);
    }

    @Override
    public final Object invoke(CoroutineScope p1, Continuation<? super Boolean> p2) {
        // Runs the body straight away with Unit as the starting result; the body has no suspension
        // points and returns its Boolean directly.
        return ((RenderPdfCoroutine) create((Object) p1, (Continuation<?>) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object $result) {
        Bitmap backgroundBitmap;
        File file = this.$outputFile;
        FunctionLevel.throwOnFailure($result);
        // Declared outside the try so the catch block can close a partly built document.
        PDDocument document = null;
        try {
            // PdfBox-Android must have its resources initialised with an Android context before
            // any document is built.
            PDFBoxResourceLoader.init(this.this$0.context);
            document = new PDDocument();
            PageSize2 notebookSize = this.$pageSize.getNotebookSize();
            // millimetres to PDF points
            float pageWidth = (notebookSize.width / 25.4f) * 72.0f;
            // For example, a height of 297 mm gives 297 / 25.4 * 72 ≈ 841.9 points.
            float pageHeight = (notebookSize.height / 25.4f) * 72.0f;
            // This stays null when the path is null or blank or the file cannot be decoded, and
            // content pages are then drawn without a background.
            Bitmap backgroundBitmap2 = null;
            if (this.$backgroundPath != null) {
                // A blank path is handled the same way as a null one.
                String str = StringsKt.isBlank(this.$backgroundPath) ? null : this.$backgroundPath;
                if (str != null) {
                    try {
                        backgroundBitmap = BitmapFactory.decodeFile(str);
                    } catch (Exception e) {
                        Log.w("EditablePdfExporter", "Failed to decode background: " + e);
                        backgroundBitmap = null;
                    }
                    backgroundBitmap2 = backgroundBitmap;
                }
            }
            // A cover page is added for any non-null cover path. If the path is blank or the image
            // fails to decode, that page stays empty.
            if (this.$coverPath != null) {
                String str2 = StringsKt.isBlank(this.$coverPath) ? null : this.$coverPath;
                Bitmap coverBitmap = null;
                if (str2 != null) {
                    try {
                        coverBitmap = BitmapFactory.decodeFile(str2);
                    } catch (Exception e2) {
                        Log.w("EditablePdfExporter", "Failed to decode cover: " + e2);
                    }
                }
                Bitmap coverBitmap2 = coverBitmap;
                // The cover page uses the same size in points as the content pages.
                PDPage coverPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
                document.addPage(coverPage);
                PDPageContentStream cs = new PDPageContentStream(document, coverPage);
                try {
                    PDPageContentStream pDPageContentStream = cs;
                    if (coverBitmap2 != null) {
                        this.this$0.drawBitmapToPage(document, pDPageContentStream, coverBitmap2, pageWidth, pageHeight);
                    }
                } catch (Throwable th) {
                    // On failure the stream is closed with the throwable before the throwable is
                    // rethrown to the outer catch.
                    FunctionLevel.closeFinally(cs, th);
                    throw th;
                }
                // The stream is closed before the next page is started and before the save, so
                // each page's content is complete.
                FunctionLevel.closeFinally(cs, null);
            }
            // This index is only checked for overflow and plays no other part in the drawing.
            int $this$forEachIndexed$iv = 0;
            for (Object item$iv : this.$pages) {
                int index$iv = $this$forEachIndexed$iv + 1;
                if ($this$forEachIndexed$iv < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                List<EditableStroke> strokes = (List<EditableStroke>) item$iv;
                // Each stroke list becomes one page, in list order and after the cover if there is
                // one. An empty list still gives a page, blank except for the background.
                PDPage pdPage = new PDPage(new PDRectangle(pageWidth, pageHeight));
                document.addPage(pdPage);
                PDPageContentStream cs2 = new PDPageContentStream(document, pdPage);
                try {
                    PDPageContentStream pDPageContentStream2 = cs2;
                    // The background is drawn first so that the strokes lie on top of it.
                    if (backgroundBitmap2 != null) {
                        this.this$0.drawBitmapToPage(document, pDPageContentStream2, backgroundBitmap2, pageWidth, pageHeight);
                    }
                    for (EditableStroke stroke : strokes) {
                        this.this$0.drawStroke(pDPageContentStream2, stroke, pageHeight);
                    }
                } catch (Throwable th2) {
                    FunctionLevel.closeFinally(cs2, th2);
                    throw th2;
                }
                FunctionLevel.closeFinally(cs2, null);
                this.$pages.size();
                strokes.size();
                $this$forEachIndexed$iv = index$iv;
            }
            // The save happens only after every page stream has been closed. The document is then
            // closed to release its resources.
            document.save(file);
            document.close();
            file.getAbsolutePath();
            file.length();
            return Boxing.boxBoolean(true);
        } catch (Exception e3) {
            Log.e("EditablePdfExporter", "renderToPdf error", e3);
            if (document != null) {
                try {
                    document.close();
                } catch (Exception ignored) {
                }
            }
            return Boxing.boxBoolean(false);
        }
    }
}
