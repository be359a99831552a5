/*
 * Shows one notebook as a row of swipeable, zoomable page images, with a toolbar to favourite,
 * recognise text, export or delete the selected page. The view model owns the notebook, its list
 * of page numbers and the selected page number. The pager follows that selection, and hand swipes
 * go back to the view model through selectPage; guards keep the two from echoing each other.
 * Scale, offset and size are shared MutableState holders, read by the visible page's graphics
 * layer and handed to ZoomPanGestureLoop. Loaded bitmaps are kept by page number for recognition
 * and favourites, recognised text is cached per page through StorageRepository, and local boolean
 * flags drive the dialogs.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.widget.TextView
import android.widget.Toast

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import cn.com.lorderex.yibijishi.notebook.model.Notebook
import cn.com.lorderex.yibijishi.ocr.OcrClient

import app.ble.dispatch.FavoriteStore
import app.storage.StorageRepository
import app.storage.exportPage
import app.notebook.viewmodel.NotebookViewModel

import io.noties.markwon.Markwon
import io.noties.markwon.ext.latex.JLatexMathPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin

import kotlinx.coroutines.launch

/**
 * Notebook detail screen with a paged HorizontalPager and modal dialogs.
 */
@Composable
fun NotebookDetailScreen(
    notebook: Notebook,
    viewModel: NotebookViewModel,
    actions: () -> Unit,
    modifier: Modifier,
    initialPage: Int
) {
    // Context for the two singletons, the recognition client, the clipboard, toasts and Markwon
    // below.
    val ctx = LocalContext.current
    // Null until the view model publishes a notebook; nb below falls back to the argument until
    // then.
    val currentNb by viewModel.currentNotebook.collectAsState()
    // List of page numbers, not positions; its order sets the pager order and its size sets the
    // page count.
    val pages by viewModel.pages.collectAsState()
    // The view model holds the page number; the pager works with its index in pages.
    val pageNo by viewModel.pageIndex.collectAsState()
    // With pages [4, 7, 9] and pageNo 7 this is 1. A number missing from the list gives -1 from
    // indexOf, which is clamped to 0.
    val pageIndex = pages.indexOf(pageNo).coerceAtLeast(0)
    // Starts at position 0 and is moved to pageIndex by the sync effect below; the count lambda
    // reads pages, so the count follows the list as it changes.
    val pagerState = rememberPagerState(0) {
        pages.size
    }
    // Zoom, pan and page size are held as MutableState objects, so the same holders can be passed
    // to ZoomPanGestureLoop while the delegated vars below read and write them here.
    val scaleState = remember { mutableStateOf(1f) }
    val offsetState = remember { mutableStateOf(Offset.Zero) }
    val sizeState = remember { mutableStateOf(IntSize.Zero) }
    var scale by scaleState
    var offset by offsetState
    // Written by every page box through onSizeChanged; all pages fill the same pager area.
    var size by sizeState
    var showMenu by remember { mutableStateOf(false) }
    // Disables the export menu item while an export runs, so a second tap cannot start another.
    var isExporting by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    var showDeleteDialog by remember { mutableStateOf(false) }
    // The repository, the favourite store and the recognition client are created once while this
    // screen stays in composition, and all handlers below share them.
    val storageRepository = remember { StorageRepository.getInstance(ctx) }
    val favoriteStore = remember { FavoriteStore.getInstance(ctx) }
    val ocrClient = remember { OcrClient(ctx) }
    // The favourite and cache flags describe only the selected page; the effect keyed on pageNo
    // rereads them.
    var isFavorite by remember { mutableStateOf(false) }
    // True while a favourite toggle is in flight; the toolbar item is disabled until it ends.
    var isFavoriting by remember { mutableStateOf(false) }
    var hasOcrCache by remember { mutableStateOf(false) }
    // Set for the whole of a recognition or cache load; it shows the spinner and disables copy,
    // re-recognise and the toolbar recognise item.
    var ocrLoading by remember { mutableStateOf(false) }
    // One shared notice, shown for a missing bitmap and for any failed recognition or favourite
    // call.
    var showNoticeDialog by remember { mutableStateOf(false) }
    var showOcrDialog by remember { mutableStateOf(false) }
    // Last recognised or cached text; it stays as it was when a later recognition fails.
    var ocrText by remember { mutableStateOf("") }
    // Bitmaps by page number, so OCR always reads the page on screen.
    val pageBitmaps = remember { mutableStateMapOf<Int, Bitmap>() }
    // Null when the pager position is outside the list or that page's image has not loaded yet.
    // Recognition turns null into the notice, while the favourite toggle passes it on as is.
    fun shownPageBitmap() = pages.getOrNull(pagerState.currentPage)?.let { pageBitmaps[it] }
    var showPageJump by remember { mutableStateOf(false) }
    // Holds digits only, because onValueChange filters out every other character.
    var pageInputText by remember { mutableStateOf("") }

    // Load pages on enter
    LaunchedEffect(notebook.id) {
        // This reruns only when notebook.id changes. initialPage has no effect on later
        // recompositions. The notebook becomes current, then its pages load and the start page
        // (initialPage when the book has it, else its first page) is selected.
        viewModel.mutableCurrentNotebook.value = notebook
        // The list is read right after this call, so the start page is chosen from the pages the
        // view model holds once loadPages returns.
        viewModel.loadPages(notebook.id, -1)
        val pageIds = viewModel.pages.value
        // Example: initialPage 5 with pages [1, 2, 3] falls back to 1, the first page. An empty
        // list also gives 1, and a negative initialPage always falls back.
        val startPage = initialPage.takeIf { it >= 0 && it in pageIds } ?: pageIds.firstOrNull() ?: 1
        // The pager is not moved here; it follows pageIndex through the sync effect below.
        viewModel.onBleRequest(startPage, "用户选择笔记本", notebook.id)
    }
    LaunchedEffect(Unit) {
        // Runs once each time the screen enters composition, whichever notebook is shown.
        viewModel.refreshNotebooks()
    }

    // Prefers the view model's copy, so changes it publishes for this notebook show here; the
    // argument covers the time before it is set.
    val nb = currentNb ?: notebook
    val pageList = pages

    // Sync the pager when the selected page changes
    // Until the pager has first been moved to the selected page, its page 0 is no hand flip.
    var pagerSynced by remember { mutableStateOf(false) }
    // Also keyed on the list, so the pager is moved again after the list changes, even when the
    // position stays the same. Each move made here leaves currentPage equal to pageIndex, so the
    // report effect below ignores it.
    LaunchedEffect(pageIndex, pageList) {
        pagerState.scrollToPage(pageIndex)
        pagerSynced = true
    }
    // Report the visible page back to the view model and reset the zoom when the pager moves.
    LaunchedEffect(pagerState.currentPage) {
        // Three guards: no report before the first sync, none for a position past the end of the
        // list, and none when the pager already shows the selected page. Together they let hand
        // swipes and dialog jumps through, but not the sync effect's own scrolls.
        if (pagerSynced && pagerState.currentPage in pages.indices && pagerState.currentPage != pageIndex) {
            viewModel.selectPage(pages[pagerState.currentPage])
        }
        // Zoom is reset on every page change, including those made by the view model, so a new
        // page starts unzoomed and swiping works again.
        scale = 1f
        offset = Offset.Zero
    }
    // Load the per-page favorite and OCR cache flags for the selected page
    LaunchedEffect(pageNo, nb.id, nb.storagePath) {
        // Both flags are reread whenever the selected page or the notebook identity or path
        // changes. They are per-page state. Favourites are kept by book uuid; a book without one
        // has none.
        hasOcrCache = storageRepository.hasOcrText(nb.storagePath, pageNo)
        isFavorite = nb.uuid?.let { favoriteStore.isFavorite(it, pageNo) } ?: false
    }

    BackHandler(enabled = true) {
        // Both the back gesture and the toolbar's back item hand control to actions(); nothing
        // here closes the screen itself.
        actions()
    }

    // Children are drawn in order, so the toolbar column placed last is drawn over the main
    // content.
    Box(
        modifier = modifier.fillMaxSize().background(Color(0xFFE5E5E5)),
        contentAlignment = Alignment.TopStart
    ) {

        // Delete page confirmation
        if (showDeleteDialog) {
            // Deletes the view model's selected page number, but the text counts positions: with
            // pages [4, 7, 9] and page 7 selected, it asks about page 2 of 3.
            AlertDialog(
                onDismissRequest = { showDeleteDialog = false },
                confirmButton = {
                    TextButton(onClick = {
                        viewModel.deletePage(nb, pageNo)
                        showDeleteDialog = false
                    }) {
                        Text("删除")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDeleteDialog = false }) {
                        Text("取消")
                    }
                },
                icon = { Icon(Icons.Default.Delete, contentDescription = null) },
                title = { Text("删除页面") },
                text = { Text("确定删除第 ${pageIndex + 1} 页吗？（共 ${pagerState.pageCount} 页）") }
            )
        }

        // Notice when recognition cannot run
        if (showNoticeDialog) {
            // Closing it only resets its own flag; no retry is started.
            AlertDialog(
                onDismissRequest = { showNoticeDialog = false },
                confirmButton = {
                    TextButton(onClick = { showNoticeDialog = false }) {
                        Text("知道了")
                    }
                },
                title = { Text("提示") },
                text = { Text("操作失败，请稍后重试") }
            )
        }

        // OCR result dialog
        if (showOcrDialog) {
            // Built each time the dialog opens, because this remember leaves composition with the
            // dialog. The plugins add HTML, tables and LaTeX with inline formulas, which go
            // through the inline parser plugin.
            val markwon = remember(ctx) {
                Markwon.builder(ctx)
                    .usePlugin(HtmlPlugin.create())
                    .usePlugin(TablePlugin.create(ctx))
                    .usePlugin(MarkwonInlineParserPlugin.create())
                    .usePlugin(JLatexMathPlugin.create(40f) { builder -> builder.inlinesEnabled(true) })
                    .build()
            }
            // Kept inside the dialog, so the copied label resets whenever the dialog is opened
            // again.
            var ocrCopied by remember { mutableStateOf(false) }
            Dialog(
                onDismissRequest = { showOcrDialog = false },
                properties = DialogProperties(usePlatformDefaultWidth = false)
            ) {
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Text("第 ${pageIndex + 1} 页识别结果")
                        // Height stays between 120 and 480 dp; longer text scrolls inside the view
                        // below.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 120.dp, max = 480.dp)
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            if (ocrLoading) {
                                CircularProgressIndicator()
                            } else {
                                // update reads ocrText, so Markwon renders into the TextView again
                                // whenever the text state changes.
                                AndroidView(
                                    factory = { TextView(it) },
                                    modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                                    update = { markwon.setMarkdown(it, ocrText) }
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End
                        ) {
                            // Disabled while loading and when there is no text, so an empty clip
                            // is never placed on the clipboard.
                            TextButton(
                                enabled = !ocrLoading && ocrText.isNotEmpty(),
                                onClick = {
                                    val clipboard = ctx.getSystemService(ClipboardManager::class.java)
                                    clipboard?.setPrimaryClip(ClipData.newPlainText("ocr", ocrText))
                                    ocrCopied = true
                                }
                            ) {
                                Text(if (ocrCopied) "已复制" else "复制")
                            }
                            // Always calls the recogniser, skipping the cache, and overwrites the
                            // saved text for the selected page. With no loaded bitmap, or on any
                            // failure, this dialog closes and the notice opens instead; on failure
                            // the old ocrText is kept.
                            TextButton(
                                enabled = !ocrLoading,
                                onClick = {
                                    val bitmap = shownPageBitmap()
                                    if (bitmap == null) {
                                        showOcrDialog = false
                                        showNoticeDialog = true
                                    } else {
                                        scope.launch {
                                            ocrLoading = true
                                            try {
                                                val text = ocrClient.recognize(bitmap)
                                                ocrText = text
                                                storageRepository.saveOcrText(nb.storagePath, pageNo, text)
                                                hasOcrCache = true
                                                ocrCopied = false
                                            } catch (e: Exception) {
                                                showOcrDialog = false
                                                showNoticeDialog = true
                                            } finally {
                                                // Cleared in finally, so the buttons enable again
                                                // after both success and failure.
                                                ocrLoading = false
                                            }
                                        }
                                    }
                                }
                            ) {
                                Text("重新识别")
                            }
                            TextButton(onClick = { showOcrDialog = false }) {
                                Text("关闭")
                            }
                        }
                    }
                }
            }
        }

        // Jump-to-page dialog
        if (showPageJump) {
            // Read each time the dialog composes, so the allowed range follows the current list.
            // With an empty list the range 1..0 is empty and every input is rejected.
            val pageCount = pages.size
            // Input is 1-based: entering 3 scrolls the pager to position 2, and the report effect
            // then selects pages[2] in the view model. Blank or out-of-range input keeps the
            // dialog open and shows a toast with the valid range.
            val jumpToInput = {
                val target = pageInputText.trim().toIntOrNull()
                if (target != null && target in 1..pageCount) {
                    scope.launch { pagerState.scrollToPage(target - 1) }
                    showPageJump = false
                    pageInputText = ""
                } else {
                    Toast.makeText(ctx, "请输入 1-$pageCount 之间的页码", Toast.LENGTH_SHORT).show()
                }
            }
            AlertDialog(
                onDismissRequest = {
                    showPageJump = false
                    pageInputText = ""
                },
                confirmButton = {
                    TextButton(onClick = { jumpToInput() }) {
                        Text("跳转")
                    }
                },
                dismissButton = {
                    TextButton(onClick = {
                        showPageJump = false
                        pageInputText = ""
                    }) {
                        Text("取消")
                    }
                },
                title = { Text("跳转到页") },
                text = {
                    OutlinedTextField(
                        value = pageInputText,
                        onValueChange = { value -> pageInputText = value.filter { it.isDigit() } },
                        singleLine = true,
                        label = { Text("共 $pageCount 页，当前第 ${pagerState.currentPage + 1} 页") },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = { jumpToInput() })
                    )
                },
                shape = RoundedCornerShape(16.dp)
            )
        }

        // Main content area
        Column(
            modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Spacer for top content
            Spacer(modifier = Modifier.fillMaxWidth().height(74.dp))
            // Takes the height left under the 74 dp spacer, which leaves room for the toolbar
            // drawn over it.
            Box(
                modifier = Modifier.fillMaxSize().weight(1f).navigationBarsPadding().padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // Paging is only allowed while the page is not zoomed
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize(),
                    userScrollEnabled = scale == 1f
                ) { page ->
                    val pageId = pages[page]
                    // Every page box writes the shared size and handles gestures keyed by its
                    // position. It applies the shared scale and offset only when it is the current
                    // page, so neighbouring pages stay unzoomed.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .onSizeChanged { size = it }
                            .pointerInput(page) {
                                // Two fingers zoom and pan the current page; one-finger drags are
                                // left to the pager, so the pages can still be swiped.
                                awaitEachGesture {
                                    // Called once per gesture inside awaitEachGesture, with the
                                    // page position, the pager state and the shared scale, offset
                                    // and size holders.
                                    ZoomPanGestureLoop(page, pagerState, scaleState, offsetState, sizeState)
                                }
                            }
                            .graphicsLayer {
                                // Off-screen pages skip this block and keep the layer's default
                                // scale and translation.
                                if (page == pagerState.currentPage) {
                                    scaleX = scale
                                    scaleY = scale
                                    translationX = offset.x
                                    translationY = offset.y
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Each loaded bitmap is stored under its page number, which is the key
                        // shownPageBitmap looks up for the visible page.
                        NotebookPageImage(
                            context = ctx,
                            notebook = nb,
                            page = pageId,
                            modifier = Modifier.fillMaxSize(),
                            onBitmapLoaded = { bitmap ->
                                pageBitmaps[pageId] = bitmap
                            }
                        )
                    }
                }

                // Page indicator; tapping it opens the jump-to-page dialog
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 10.dp, bottom = 10.dp)
                        .clickable { showPageJump = true },
                    shape = RoundedCornerShape(24.dp),
                    color = Color(0xFF1A1A2E).copy(alpha = 0.3f),
                    shadowElevation = 2.dp
                ) {
                    // Counts from pagerState.currentPage, so it changes during a swipe, unlike the
                    // toolbar title, which follows the view model's selection.
                    Text(
                        "${pagerState.currentPage + 1} / ${pages.size}",
                        color = Color.White,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
            }
        }

        // Top toolbar
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.TopStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF1976D2),
                shadowElevation = 4.dp
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .statusBarsPadding()
                        .padding(horizontal = 4.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "返回", color = Color.White,
                        modifier = Modifier.clickable {
                            actions()
                        }.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                    // Shows the 1-based position of the selected page, not its page number.
                    Text(
                        "第 ${pageIndex + 1} 页",
                        color = Color.White,
                        maxLines = 1,
                        modifier = Modifier.weight(1f)
                    )
                    // Disabled while a toggle runs and for a book without uuid, which the !! below
                    // relies on. The flag flips only after setFavorite returns; a failure leaves
                    // it unchanged and opens the notice. The visible page's bitmap, possibly null,
                    // goes to the store with the new value.
                    Text(
                        if (isFavorite) "取消收藏" else "收藏", color = Color.White,
                        modifier = Modifier.clickable(enabled = !isFavoriting && nb.uuid != null) {
                            scope.launch {
                                isFavoriting = true
                                try {
                                    favoriteStore.setFavorite(nb.uuid!!, pageNo, !isFavorite, shownPageBitmap())
                                    isFavorite = !isFavorite
                                } catch (e: Exception) {
                                    showNoticeDialog = true
                                } finally {
                                    isFavoriting = false
                                }
                            }
                        }.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                    // Opens the result dialog at once with the spinner, then loads cached text
                    // when the flag says there is some. If nothing is cached, or loadOcrText
                    // returns null, the page is recognised and the text saved, so the next tap on
                    // that page reads the cache. A missing bitmap shows the notice without opening
                    // the dialog.
                    Text(
                        "识别", color = Color.White,
                        modifier = Modifier.clickable(enabled = !ocrLoading) {
                            val bitmap = shownPageBitmap()
                            if (bitmap == null) {
                                showNoticeDialog = true
                            } else {
                                showOcrDialog = true
                                scope.launch {
                                    ocrLoading = true
                                    try {
                                        val cached = if (hasOcrCache) {
                                            storageRepository.loadOcrText(nb.storagePath, pageNo)
                                        } else {
                                            null
                                        }
                                        ocrText = cached ?: ocrClient.recognize(bitmap).also {
                                            storageRepository.saveOcrText(nb.storagePath, pageNo, it)
                                            hasOcrCache = true
                                        }
                                    } catch (e: Exception) {
                                        showOcrDialog = false
                                        showNoticeDialog = true
                                    } finally {
                                        ocrLoading = false
                                    }
                                }
                            }
                        }.padding(horizontal = 12.dp, vertical = 8.dp)
                    )
                    // The Box anchors the dropdown menu to the more item.
                    Box {
                        Text(
                            "更多", color = Color.White,
                            modifier = Modifier.clickable {
                                showMenu = true
                            }.padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                        DropdownMenu(
                            expanded = showMenu,
                            onDismissRequest = { showMenu = false }
                        ) {
                            // The flag is reset in finally, so the item is enabled again once the
                            // export ends, whichever way it ends.
                            DropdownMenuItem(
                                text = { Text("导出本页") },
                                enabled = !isExporting && pages.isNotEmpty(),
                                onClick = {
                                    showMenu = false
                                    scope.launch {
                                        isExporting = true
                                        try {
                                            storageRepository.exportPage(ctx, nb, pageNo)
                                        } finally {
                                            isExporting = false
                                        }
                                    }
                                }
                            )
                            // Only opens the confirmation dialog; the page is deleted by that
                            // dialog's confirm button.
                            DropdownMenuItem(
                                text = { Text("删除本页") },
                                enabled = pages.isNotEmpty(),
                                onClick = {
                                    showMenu = false
                                    showDeleteDialog = true
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
