/*
 * Shows an editable document as a horizontal pager of canvas pages, each page with its own
 * EditableCanvasViewModel keyed by doc uuid and page index. A document-level EditableDocViewModel
 * supplies the page count, page deletion and a clipboard shared by all pages. One zoom and pan
 * state is shared across pages and reset on each page change; swiping between pages works only
 * when unzoomed and in VIEW mode. The current page publishes its view model into
 * currentCanvasViewModel, which the toolbar and colour dialog act on. Deleting a page bumps
 * refreshKey, so composed pages reload and the pager scrolls to a clamped index.
 */
package app.editable.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.ContentPaste
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.NearMe
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.SelectAll
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.com.lorderex.yibijishi.editable.model.EditableDoc
import cn.com.lorderex.yibijishi.editable.model.EditableStroke
import cn.com.lorderex.yibijishi.notebook.model.PageSize
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.atan2
import app.editable.CanvasMode
import app.editable.EditableCanvasViewModel
import app.editable.EditableDocViewModel
import app.editable.SelectionMode

/** 颜色调色板 — 12 种常用颜色 */
val colorPalette = listOf(
  "黑色" to Color(0xFF000000),
  "深灰" to Color(0xFF424242),
  "红色" to Color(0xFFD32F2F),
  "橙色" to Color(0xFFF57C00),
  "黄色" to Color(0xFFFBC02D),
  "绿色" to Color(0xFF388E3C),
  "青色" to Color(0xFF0097A7),
  "蓝色" to Color(0xFF1976D2),
  "深蓝" to Color(0xFF303F9F),
  "紫色" to Color(0xFF7B1FA2),
  "棕色" to Color(0xFF5D4037),
  "白色" to Color(0xFFFFFFFF),
)

/** 颜色拾取对话框（调色板） */
@Composable
private fun ColorPickerDialog(
  currentColor: Color,
  onColorSelected: (Color) -> Unit,
  onDismiss: () -> Unit,
) {
  // Both the current colour and white go through the same file-local toArgb rounding and then
  // toInt, so the swatch checks below compare plain 32-bit ARGB values rather than float channels.
  val currentArgb = currentColor.toArgb().toInt()
  val whiteArgb = Color(0xFFFFFFFF).toArgb().toInt()

  AlertDialog(
    onDismissRequest = onDismiss,
    confirmButton = {},
    dismissButton = {
      TextButton(onClick = onDismiss) { Text("取消") }
    },
    title = { Text("选择颜色", fontSize = 16.sp, fontWeight = FontWeight.SemiBold) },
    text = {
      Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
          Text("当前颜色: ", fontSize = 12.sp, color = Color.Gray)
          // Small circle previewing the colour passed in, which is black when nothing is selected.
          Box(Modifier.size(24.dp).clip(CircleShape).background(currentColor))
        }
        // With the 12 palette entries, chunked(6) yields two rows of six swatches.
        colorPalette.chunked(6).forEach { row ->
          Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The display name of each pair is ignored; only the colour is drawn and returned.
            row.forEach { (_, color) ->
              val argb = color.toArgb().toInt()
              // 当前颜色加粗描边，白色加灰色描边以便看清
              Box(
                Modifier
                  .size(36.dp)
                  .clip(CircleShape)
                  .background(color)
                  .border(
                    if (argb == currentArgb) 3.dp else 1.dp,
                    when {
                      // This branch is checked first, so a selected white swatch gets the blue
                      // ring, not the gray one.
                      argb == currentArgb -> Color(0xFF1976D2)
                      // A white swatch on a white dialog would be invisible without this gray
                      // outline.
                      argb == whiteArgb -> Color.Gray
                      else -> Color.Transparent
                    },
                    CircleShape
                  )
                  .clickable { onColorSelected(color) }
              )
            }
          }
        }
      }
    },
    shape = RoundedCornerShape(16.dp),
  )
}

/**
 * Top-level screen. It wires the shared zoom, pan and drag state into every pager page and owns
 * the dialogs for deleting a page, jumping to a page, choosing a colour and showing document info.
 * The overlaid title bar and toolbar read the current page's view model.
 */
@Composable
fun EditableDocDetailScreen(
  doc: EditableDoc,
  onNavigateBack: () -> Unit,
  modifier: Modifier
) {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  // viewModel() returns the instance already held by the current ViewModelStoreOwner, and the
  // factory is only used the first time one is created.
  val vm: EditableDocViewModel = viewModel(factory = ViewModelFactory(context, 2))
  // PageSize.valueOf throws for a name it does not know; runCatching turns that into the A4
  // default, and remember re-parses only when doc.pageSize changes.
  val pageSize = remember(doc.pageSize) {
    runCatching { PageSize.valueOf(doc.pageSize) }.getOrDefault(PageSize.A4)
  }

  // Kept as a State rather than delegated, so the derivedStateOf below reads docs.value and
  // recomputes whenever the list emits.
  val docs = vm.strokes.collectAsState()
  val pageCount by remember(doc.uuid) {
    derivedStateOf {
      // Page count is the stored count of this doc in the current list (the opened doc's own
      // count until the list has it), never below 1. The pager always has a page.
      maxOf(1, docs.value.firstOrNull { it.uuid == doc.uuid }?.pageCount ?: doc.pageCount)
    }
  }
  // The pager calls this lambda for its page count, so a deletion that lowers pageCount shrinks
  // the pager without building a new state.
  val pagerState = rememberPagerState { pageCount }

  // 统一缩放和平移状态（跨页面同步，缩放时锁定滑动）
  val scaleState = remember { mutableStateOf(1f) }
  // The delegate and the raw state object both point at the same MutableState, which is passed to
  // the gesture handler, so its zoom writes show up here and in the graphicsLayer.
  var scale by scaleState
  val offsetState = remember { mutableStateOf(Offset.Zero) }
  // Same pattern as scale: offsetState goes to the gesture handler and this delegate feeds the
  // layer translation.
  var offset by offsetState
  // Typed Any? and seeded with IntSize.Zero; it is only handed to PageSizeCallback.
  val sizeState = remember { mutableStateOf<Any?>(IntSize.Zero) }
  // 框选起点与平移许可（缩放后才允许拖动平移）
  val dragStartState = remember { mutableStateOf(Offset.Zero) }
  // Reads scale through its delegate, so this derived state flips to true as soon as zoom goes
  // above 1 and back to false at exactly 1.
  val panAllowedState = remember { derivedStateOf { scale > 1f } }
  // Set to true right before the export coroutine starts; while it is true the export menu item is
  // disabled.
  val exporting = remember { mutableStateOf(false) }

  // 当前页的画布 ViewModel
  val currentCanvasViewModel = remember { mutableStateOf<EditableCanvasViewModel?>(null) }
  val showColorPicker = remember { mutableStateOf(false) }
  // 跳转页对话框及输入
  val showJumpDialog = remember { mutableStateOf(false) }
  // Holds digits only, because onValueChange filters out every other character.
  val jumpInput = remember { mutableStateOf("") }
  // 标题栏菜单
  val showMenu = remember { mutableStateOf(false) }
  val showDocInfo = remember { mutableStateOf(false) }
  // 删除页确认
  val showDeleteDialog = remember { mutableStateOf(false) }
  // While true, the dialog cannot be dismissed and its confirm button is disabled, which prevents
  // a second deletion starting before the first finishes.
  var isDeleting by remember { mutableStateOf(false) }
  // Counter whose only job is to change: each increment restarts the scroll effect below and every
  // composed page's loadPage effect.
  val refreshKey = remember { mutableStateOf(0) }
  // -1 means no scroll pending; the delete flow writes the target index before bumping refreshKey.
  val pendingScrollPage = remember { mutableStateOf(-1) }

  // 删除页后跳转到指定页
  LaunchedEffect(refreshKey.value) {
    // This also runs at first composition, when the target is -1, so nothing happens then.
    val target = pendingScrollPage.value
    if (target >= 0) {
      // scrollToPage jumps without animation, so the pager lands on the clamped index in a single
      // step after the page list has shrunk.
      pagerState.scrollToPage(target)
      pendingScrollPage.value = -1
    }
  }

  // 页切换时重置缩放/平移，并清除离开页的选择
  LaunchedEffect(pagerState.currentPage) {
    // Resetting through the delegates writes the shared states, so the new page starts unzoomed
    // and centred, and swiping is enabled again when the mode is VIEW.
    scale = 1f
    offset = Offset.Zero
    currentCanvasViewModel.value?.clearSelection()
  }

  // Intercepts system back and routes it to the same callback as the toolbar arrow.
  BackHandler { onNavigateBack() }

  if (showDeleteDialog.value) {
    // Captured once per composition, so the title, the message and the index passed to deletePage
    // all refer to the same page.
    val currentPage = pagerState.currentPage
    AlertDialog(
      onDismissRequest = { if (!isDeleting) showDeleteDialog.value = false },
      confirmButton = {
        TextButton(
          enabled = !isDeleting,
          onClick = {
            isDeleting = true
            scope.launch {
              // deletePage suspends, so it runs in the screen's coroutine scope; it gets the page
              // count at click time, and the count it returns drives the scroll target.
              val n = vm.deletePage(doc.uuid, currentPage, pageCount)
              // This stays on the same index unless that was the last page. Example: with 5 pages
              // left 4, deleting index 4 gives min(4, 3) = 3, while deleting index 1 stays at 1.
              pendingScrollPage.value = minOf(currentPage, n - 1).coerceAtLeast(0)
              // Bumping the key after setting pendingScrollPage lets the scroll effect find a
              // valid target and makes the pages reload their content.
              refreshKey.value++
              isDeleting = false
              showDeleteDialog.value = false
            }
          }
        ) { Text("删除") }
      },
      dismissButton = {
        TextButton(onClick = { showDeleteDialog.value = false }) { Text("取消") }
      },
      title = { Text("删除第 ${currentPage + 1} 页") },
      text = { Text("确定要删除第 ${currentPage + 1} 页吗？") },
    )
  }

  if (showJumpDialog.value) {
    AlertDialog(
      onDismissRequest = {
        showJumpDialog.value = false
        jumpInput.value = ""
      },
      confirmButton = {
        TextButton(onClick = {
          val target = jumpInput.value.toIntOrNull()
          if (target != null && target in 1..pageCount) {
            // The user types a 1-based page number and the pager takes a 0-based index. A number
            // outside 1..pageCount is ignored and the dialog stays open with its input.
            scope.launch { pagerState.animateScrollToPage(target - 1) }
            showJumpDialog.value = false
            jumpInput.value = ""
          }
        }) { Text("跳转") }
      },
      dismissButton = {
        TextButton(onClick = {
          showJumpDialog.value = false
          jumpInput.value = ""
        }) { Text("取消") }
      },
      title = { Text("跳转到指定页") },
      text = {
        OutlinedTextField(
          value = jumpInput.value,
          onValueChange = { input -> jumpInput.value = input.filter { it.isDigit() } },
          label = { Text("页码（1-$pageCount）") },
          singleLine = true,
          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Go),
          keyboardActions = KeyboardActions(onGo = {
            val target = jumpInput.value.toIntOrNull()
            if (target != null && target in 1..pageCount) {
              // Same validation and navigation as the confirm button, triggered by the keyboard's
              // Go action.
              scope.launch { pagerState.animateScrollToPage(target - 1) }
              showJumpDialog.value = false
              jumpInput.value = ""
            }
          }),
        )
      },
      shape = RoundedCornerShape(16.dp),
    )
  }

  if (showColorPicker.value) {
    val canvasViewModel = currentCanvasViewModel.value
    // The selected stroke ids of the current page, or an empty set when no page view model has
    // been published yet.
    val selectedIds = canvasViewModel?.selection?.value ?: emptySet()
    // The first stroke in list order whose id is selected gives the preview colour; with no match
    // the dialog shows black.
    val currentColor = canvasViewModel?.strokes?.value
      ?.firstOrNull { selectedIds.contains(it.id) }
      ?.let { Color(it.color) }
      ?: Color.Black
    // The chosen colour reaches the current page's view model as an ARGB Int, through the same
    // file-local conversion used for comparisons.
    ColorPickerDialog(
      currentColor = currentColor,
      onColorSelected = { color ->
        currentCanvasViewModel.value?.setColor(color.toArgb().toInt())
        showColorPicker.value = false
      },
      onDismiss = { showColorPicker.value = false },
    )
  }

  Box(
    modifier = modifier
      .fillMaxSize()
      .background(Color(0xFFE5E5E5))
  ) {
    Column(modifier = Modifier.fillMaxSize()) {
      // Reserves 96dp at the top because the title bar and toolbar are drawn later in this Box, on
      // top of the pager.
      Spacer(Modifier.fillMaxWidth().height(96.dp))
      Box(
        modifier = Modifier
          .fillMaxSize()
          .weight(1f)
          .navigationBarsPadding()
          .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
      ) {
        // key() re-subscribes when the current page's view model changes; with no view model, a
        // fresh VIEW flow keeps pager swiping available.
        val canvasModeState = key(currentCanvasViewModel.value) {
          (currentCanvasViewModel.value?.mode ?: MutableStateFlow(CanvasMode.VIEW)).collectAsState()
        }
        HorizontalPager(
          state = pagerState,
          modifier = Modifier.fillMaxSize(),
          userScrollEnabled = scale == 1f && canvasModeState.value == CanvasMode.VIEW,
        ) { pageIndex ->
          val pageViewModel: EditableCanvasViewModel = viewModel(key = "${doc.uuid}_$pageIndex", factory = ViewModelFactory(context, 0))
          // Loads when the page first composes and again whenever refreshKey changes, such as
          // after a page deletion.
          LaunchedEffect(pageViewModel, refreshKey.value) {
            pageViewModel.loadPage(context, doc.uuid, pageIndex, pageSize)
          }
          // Only the page at the pager's current index publishes itself; neighbouring pages that
          // are composed off-screen do not.
          if (pageIndex == pagerState.currentPage) {
            LaunchedEffect(pageViewModel) {
              currentCanvasViewModel.value = pageViewModel
            }
          }
          // Modifier order matters here: the size callback and the select gesture come before
          // graphicsLayer, so they see untransformed layout coordinates, while the drawing is
          // scaled and translated.
          EditablePageCanvas(
            viewModel = pageViewModel,
            svBackground = doc.backgroundImagePath,
            scale = scale,
            modifier = Modifier
              .fillMaxSize()
              .onSizeChanged(PageSizeCallback(pageIndex, pagerState, pageViewModel, pageSize, sizeState, 0))
              // The select gesture maps touches through pan and zoom itself, so it sits outside
              // the layer.
              .pointerInput(pageIndex, canvasModeState.value, PageGestureHandler2(pageIndex, pagerState, canvasModeState, pageViewModel, offsetState, scaleState, dragStartState, panAllowedState))
              .graphicsLayer {
                // graphicsLayer scales around its default centre transform origin, and the shared
                // offset is then added as a pixel translation.
                scaleX = scale
                scaleY = scale
                translationX = offset.x
                translationY = offset.y
              }
          )
        }

        // ── 左下角页码胶囊（点击打开跳转对话框）──
        Surface(
          modifier = Modifier
            .align(Alignment.BottomStart)
            .padding(start = 10.dp, bottom = 10.dp)
            .clickable { showJumpDialog.value = true },
          shape = RoundedCornerShape(24.dp),
          color = Color(0xFF1A1A2E).copy(alpha = 0.3f),
          shadowElevation = 2.dp
        ) {
          // Shows the 1-based current page over the total page count, for example "3 / 7".
          Text(
            text = "${pagerState.currentPage + 1} / $pageCount",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = Color.White
          )
        }
      }
    }

    // Placed after the content column in the same Box, so the title bar and toolbar draw above the
    // pager inside the 96dp reserved by the spacer.
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .align(Alignment.TopStart)
    ) {
      // ── 页面标题栏 ──
      Surface(
        modifier = Modifier.fillMaxWidth(),
        color = Color(0xFF1976D2),
        shadowElevation = 4.dp
      ) {
        Row(
          modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // Same navigation as the system back handler registered above.
          IconButton(onClick = onNavigateBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
          }
          // weight(1f) lets the title take the remaining width, which pushes the menu button to
          // the end of the row.
          Text(
            text = "第 ${pagerState.currentPage + 1} / $pageCount 页",
            modifier = Modifier.weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            color = Color.White
          )
          Box {
            // Opens the dropdown; each menu item closes it again before doing its action.
            IconButton(onClick = { showMenu.value = true }) {
              Icon(Icons.Default.MoreVert, contentDescription = "更多", tint = Color.White)
            }
            // DropdownMenu anchors to the enclosing Box, so it pops up next to the more button.
            DropdownMenu(
              expanded = showMenu.value,
              onDismissRequest = { showMenu.value = false }
            ) {
              // Only toggles a flag; the info dialog is composed further down inside the title
              // Surface.
              DropdownMenuItem(
                text = { Text("文档信息") },
                onClick = {
                  showMenu.value = false
                  showDocInfo.value = true
                }
              )
              // Animated scroll to index 0, launched in the screen scope because scrolling
              // suspends.
              DropdownMenuItem(
                text = { Text("回到第一页") },
                onClick = {
                  showMenu.value = false
                  scope.launch { pagerState.animateScrollToPage(0) }
                }
              )
              // exporting is set before the coroutine starts, so a second tap cannot start another
              // export while the first runs.
              DropdownMenuItem(
                text = { Text("导出PDF并分享") },
                enabled = !exporting.value,
                onClick = {
                  showMenu.value = false
                  exporting.value = true
                  scope.launch { exportPdfAndShare(pagerState, doc, context, exporting) }
                }
              )
              // Prevents deleting the last page: with one page only a toast is shown and the
              // confirm dialog never opens.
              DropdownMenuItem(
                text = { Text("删除当前页") },
                onClick = {
                  showMenu.value = false
                  if (pageCount <= 1) {
                    // Toast text tells the user at least one page must remain.
                    Toast.makeText(context, "至少保留一页", Toast.LENGTH_SHORT).show()
                  } else {
                    showDeleteDialog.value = true
                  }
                }
              )
            }
          }
        }
        // AlertDialog opens its own window, so composing it inside the title Surface does not
        // constrain its layout.
        if (showDocInfo.value) {
          AlertDialog(
            onDismissRequest = { showDocInfo.value = false },
            confirmButton = {
              TextButton(onClick = { showDocInfo.value = false }) { Text("确定") }
            },
            title = { Text("文档信息") },
            text = { Text("编号：${doc.uuid}\n页数：$pageCount") },
          )
        }
      }

      // ── 笔迹工具栏 ──
      EditableToolbar(
        viewModel = currentCanvasViewModel.value,
        docViewModel = vm,
        onColorChange = { showColorPicker.value = true },
      )
    }
  }
}

/**
 * Toolbar bound to the current page's view model, or to placeholder flows when there is none. The
 * mode, selection and stroke states decide which buttons are enabled and the tint of every icon;
 * the clipboard comes from the document view model, so copying on one page and pasting on another
 * works.
 */
@Composable
private fun EditableToolbar(
  viewModel: EditableCanvasViewModel?,
  docViewModel: EditableDocViewModel,
  onColorChange: () -> Unit,
) {
  // key(viewModel) throws away the collected states when the page view model changes, so the
  // toolbar never shows another page's selection or undo state.
  key(viewModel) {
    // Without a view model, each flow falls back to a neutral value (VIEW mode, empty selection,
    // no strokes, undo and redo off), which leaves the editing buttons disabled.
    val modeState = (viewModel?.mode ?: MutableStateFlow(CanvasMode.VIEW)).collectAsState()
    val selectionState = (viewModel?.selection ?: MutableStateFlow(emptySet<Long>())).collectAsState()
    val strokesState = (viewModel?.strokes ?: MutableStateFlow(emptyList<EditableStroke>())).collectAsState()
    // Collected from the document view model, so the paste button stays enabled across page
    // changes.
    val clipboardState = docViewModel.clipboard.collectAsState()
    val canUndo = (viewModel?.canUndo ?: MutableStateFlow(false)).collectAsState()
    val canRedo = (viewModel?.canRedo ?: MutableStateFlow(false)).collectAsState()

    // Delete and colour need at least one selected stroke id.
    val hasSelection = selectionState.value.isNotEmpty()
    // A null clipboard and an empty one are both treated as nothing to paste.
    val hasClipboard = !clipboardState.value.isNullOrEmpty()
    // Select mode decides the mode icon and shows the select-all and move buttons.
    val isSelectMode = modeState.value == CanvasMode.SELECT

    // 选中笔画的颜色作为工具栏图标色，无选中时用默认蓝色
    val selectedPenColor = remember(selectionState.value, strokesState.value) {
      // Recomputed only when the selection set or the stroke list changes.
      val selectedIds = selectionState.value
      val strokesList = strokesState.value
      // The first stroke in list order whose id is selected gives the tint; with several colours
      // selected, later ones are ignored.
      val matched = strokesList.firstOrNull { selectedIds.contains(it.id) }
      matched?.let { Color(it.color) }
    }
    // Every icon uses this tint: the selected stroke's colour, or blue when nothing matches.
    val toolbarTint = selectedPenColor ?: Color(0xFF1976D2)

    Surface(
      modifier = Modifier.fillMaxWidth(),
      color = Color.White,
      shadowElevation = 2.dp,
    ) {
      Row(
        Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // 模式切换
        IconButton(onClick = { viewModel?.setMode(if (isSelectMode) CanvasMode.VIEW else CanvasMode.SELECT) }) {
          // The icon shows the mode a tap switches to: NearMe in select mode, Brush in view mode.
          Icon(if (isSelectMode) Icons.Default.NearMe else Icons.Default.Brush, contentDescription = if (isSelectMode) "查看" else "绘图", tint = toolbarTint)
        }

        VerticalDivider(modifier = Modifier.height(24.dp).padding(horizontal = 4.dp))

        // 撤销/重做
        IconButton(onClick = { viewModel?.undo() }, enabled = canUndo.value) {
          // Enabled straight from the page view model's canUndo flow.
          Icon(Icons.Default.Undo, contentDescription = "撤销", tint = toolbarTint)
        }
        IconButton(onClick = { viewModel?.redo() }, enabled = canRedo.value) {
          // Enabled straight from the canRedo flow, which stays false while there is no view
          // model.
          Icon(Icons.Default.Redo, contentDescription = "重做", tint = toolbarTint)
        }

        VerticalDivider(modifier = Modifier.height(24.dp).padding(horizontal = 4.dp))

        // 删除
        IconButton(onClick = { viewModel?.deleteSelection() }, enabled = hasSelection) {
          // Disabled with an empty selection, so deleteSelection only runs when at least one
          // stroke is selected.
          Icon(Icons.Default.Delete, contentDescription = "删除", tint = toolbarTint)
        }

        // 颜色
        IconButton(onClick = onColorChange, enabled = hasSelection) {
          // Opens the palette dialog, which reads the current colour from the selected strokes,
          // hence the same enable rule as delete.
          Icon(Icons.Default.Palette, contentDescription = "颜色", tint = toolbarTint)
        }

        // 选择 / 全选（SELECT 模式激活）
        if (isSelectMode) {
          // Shown only in select mode; a tap selects every stroke on the page.
          IconButton(onClick = { viewModel?.selectAll() }) {
            Icon(Icons.Default.SelectAll, contentDescription = "全选", tint = toolbarTint)
          }
          // 移动/变换选中内容
          IconButton(onClick = {
            if (hasSelection) viewModel?.startMove()
          }, enabled = hasSelection) {
            // The hasSelection check repeats the enabled flag, so startMove never runs on an empty
            // selection even if the click slips through.
            Icon(Icons.Default.DragIndicator, contentDescription = "移动/变换", tint = toolbarTint)
          }
        }

        VerticalDivider(modifier = Modifier.height(24.dp).padding(horizontal = 4.dp))

        // 剪贴板：复制、粘贴
        IconButton(onClick = {
          val selectedIds = selectionState.value
          docViewModel.copyToClipboard(strokesState.value.filter { selectedIds.contains(it.id) })
        }, enabled = hasSelection && isSelectMode) {
          // Copies the strokes whose ids are selected, in stroke-list order, into the
          // document-level clipboard; copying only works in select mode with a selection.
          Icon(Icons.Default.ContentCopy, contentDescription = "复制", tint = toolbarTint)
        }
        // Hands the whole clipboard list to the current page's view model; nothing happens when
        // either one is null.
        IconButton(onClick = {
          clipboardState.value?.let { viewModel?.paste(it) }
        }, enabled = hasClipboard) {
          Icon(Icons.Default.ContentPaste, contentDescription = "粘贴", tint = toolbarTint)
        }
      }
    }
  }
}

/**
 * Draws and drives the move, rotate and scale handles around a selection. Corners come from the
 * selection bounds through the view model's point mapping, then the live camera translation, scale
 * and rotation place them. Dragging a handle sends changes to the view model, drag end commits,
 * and a new selection resets the drag state.
 */
@Composable
private fun TransformHandleOverlay(
  selectionBoundsPts: FloatArray,
  viewModel: EditableCanvasViewModel,
  scale: Float,
  modifier: Modifier
) {
  // ── 尺寸 ──
  val handleRadiusPt = with(LocalDensity.current) { 14.dp.toPx() } / scale
  // The overlay sits inside the page's scaled graphicsLayer, so sizes are divided by scale to stay
  // about 14dp and 2px on screen; the line width never goes below 1px.
  val lineWidthPt = (2f / scale).coerceAtLeast(1f)
  val cameraState = viewModel.camera.collectAsState()

  // ── 基准坐标（物理点）──
  val cx = (selectionBoundsPts[0] + selectionBoundsPts[2]) / 2f
  // Vertical half of the same midpoint, still in page units until pointToOffset maps it.
  val cy = (selectionBoundsPts[1] + selectionBoundsPts[3]) / 2f
  // The centre and both corners go through the same mapping, so all handle positions are in canvas
  // pixels.
  val centerPt = pointToOffset(viewModel, cx, cy)
  // This corner holds one rotate handle; the opposite corner holds the scale handle.
  val rotCorner = pointToOffset(viewModel, selectionBoundsPts[0], selectionBoundsPts[1])
  // The remaining two corners are built from these two, so the box stays axis-aligned before the
  // camera transform.
  val scaCorner = pointToOffset(viewModel, selectionBoundsPts[2], selectionBoundsPts[3])
  // 右上角
  val topCenPt = Offset(scaCorner.x, rotCorner.y)

  // ── 实时变换增量（从 camera 提取）──
  val physicalCamera = viewModel.toPhysicalPoint(1f, 0f)
  // Pixels per page unit along x, found by mapping x=1 and x=0. Example: if they map to 30 and 10,
  // the factor is 20, and a camera translateX of 0.5 moves handles by 10px.
  val physicalOrigin = viewModel.toPhysicalPoint(0f, 0f)
  // The same factor is used for y, so the mapping is assumed to scale both axes equally.
  val physicalFactor = physicalCamera.first.toFloat() - physicalOrigin.first.toFloat()
  // Camera translation converted to pixels; with translateX 0.5 and factor 20 this gives 10px.
  val deltaX = cameraState.value.translateX * physicalFactor
  val deltaY = cameraState.value.translateY * physicalFactor
  // The camera scale factor and rotation angle are passed to transformPoint as its scale and angle
  // arguments.
  val deltaSX = cameraState.value.scaleFactor
  val deltaSY = cameraState.value.rotateRad

  // ── 变换后的 handle 位置（纯函数）──
  val transRot = transformPoint(centerPt, deltaSX, deltaSY, deltaX, deltaY, rotCorner)
  // The scale handle's live position, in the same pixel space as the touch positions below.
  val transSca = transformPoint(centerPt, deltaSX, deltaSY, deltaX, deltaY, scaCorner)
  // Second rotate handle, at the corner that shares x with the scale corner and y with the first
  // rotate corner.
  val transTopCen = transformPoint(centerPt, deltaSX, deltaSY, deltaX, deltaY, topCenPt)

  // ── 选区哈希（切换选区时重置拖拽状态）──
  val selectionHash = remember(selectionBoundsPts) { selectionBoundsPts.contentHashCode() }
  // Kept as a State object, not only a delegate, so the drag-end action can reset it to NONE after
  // committing.
  val activeHandleState = remember(selectionHash) { mutableStateOf(SelectionMode.NONE) }
  var activeHandle by activeHandleState
  // Angle in radians from the centre to the touch point at drag start.
  var rotationStart by remember(selectionHash) { mutableStateOf(0f) }
  // Starts at 1 rather than 0, so the scale ratio never divides by zero before a scale drag sets
  // it.
  var baseDistance by remember(selectionHash) { mutableStateOf(1f) }

  Box(
    modifier = modifier
      // ── 按下手柄时消费事件，避免传给下层画布 ──
      .pointerInput(selectionHash) {
        // Runs separately from drag detection. requireUnconsumed=false lets it see downs that were
        // already consumed, and it consumes a down on a handle so handlers that respect
        // consumption ignore it.
        awaitEachGesture {
          val down = awaitFirstDown(requireUnconsumed = false)
          // Hit tests use the transformed handle positions, matching where the handles are drawn.
          val downPos = down.position
          // Only the three corner handles count; the centre dot is not tested, so a down on it
          // alone is not consumed here.
          val onHandle = (downPos - transRot).getDistance() < handleRadiusPt ||
            (downPos - transTopCen).getDistance() < handleRadiusPt ||
            (downPos - transSca).getDistance() < handleRadiusPt
          // Touches away from the handles stay unconsumed and pass through to the page's own
          // gestures.
          if (onHandle) down.consume()
        }
      }
      .pointerInput(selectionHash) {
        // detectDragGestures calls onDragStart only after touch slop, with the position where the
        // pointer went down.
        detectDragGestures(
          onDragStart = { startPos ->
            activeHandle = when {
              (startPos - transRot).getDistance() < handleRadiusPt -> SelectionMode.ROTATE
              (startPos - transSca).getDistance() < handleRadiusPt -> SelectionMode.SCALE
              (startPos - centerPt).getDistance() < handleRadiusPt -> SelectionMode.TRANSLATE
              (startPos - transTopCen).getDistance() < handleRadiusPt -> SelectionMode.ROTATE
              else -> SelectionMode.NONE
            }
            when (activeHandle) {
              // Scaling is measured from the untransformed centre, so baseDistance is the start
              // distance that later distances are divided by.
              SelectionMode.SCALE -> baseDistance = (startPos - centerPt).getDistance()
              SelectionMode.ROTATE -> {
                // atan2(dy, dx) gives the start angle in radians, for example 0 for a touch
                // straight to the right of the centre.
                rotationStart = atan2(
                  (startPos.y - centerPt.y).toDouble(),
                  (startPos.x - centerPt.x).toDouble()
                ).toFloat()
              }
              else -> {}
            }
          },
          onDrag = { change, dragAmount ->
            val current = change.position
            when (activeHandle) {
              // Translation gets the raw per-event pixel delta, so it adds up move by move.
              SelectionMode.TRANSLATE -> {
                // Consuming each change stops the page gesture handler from also panning or
                // selecting during this drag.
                change.consume()
                viewModel.translate(dragAmount.x, dragAmount.y)
              }
              SelectionMode.ROTATE -> {
                change.consume()
                // Current angle from the same centre, measured with the same atan2 convention as
                // rotationStart.
                val angle = atan2((current.y - centerPt.y).toDouble(), (current.x - centerPt.x).toDouble()).toFloat()
                // Sends the total rotation since drag start, not a step. Example: start straight
                // right (0), pointer now straight below (π/2), so rotate gets π/2.
                viewModel.rotate(angle - rotationStart)
              }
              // Uniform scale: the same factor on both axes keeps the selection's aspect ratio.
              SelectionMode.SCALE -> {
                change.consume()
                // Ratio of the current distance from the centre to the start distance; starting at
                // 100px and now at 150px gives 1.5.
                val scaleFactor = (current - centerPt).getDistance() / baseDistance
                // Like rotate, this sends the total factor since drag start, so the view model
                // receives 1.5 and not a step of 0.5.
                viewModel.scale(scaleFactor, scaleFactor)
              }
              else -> {}
            }
          },
          // Drag end commits the camera to the strokes, then resets the handle to NONE.
          onDragEnd = { ScreenActionLambda(1, viewModel, activeHandleState)() },
          onDragCancel = { activeHandle = SelectionMode.NONE },
        )
      }
  ) {
    // ── 绘制变换手柄层 ──
    Canvas(modifier = Modifier.fillMaxSize()) {
      // 左下角同样按实时变换计算，得到旋转后的完整边框
      val transBottomLeft = transformPoint(centerPt, deltaSX, deltaSY, deltaX, deltaY, Offset(rotCorner.x, scaCorner.y))
      // Outline through the four transformed corners in order: both rotate corners, then the scale
      // corner, then the derived corner, then back to the start.
      val bboxPath = Path().apply {
        // Starts at the first rotate handle.
        moveTo(transRot.x, transRot.y)
        // Runs along the top edge to the second rotate handle.
        lineTo(transTopCen.x, transTopCen.y)
        // Down to the scale handle.
        lineTo(transSca.x, transSca.y)
        // Across to the fourth corner, which is transformed the same way so the outline rotates
        // with the handles.
        lineTo(transBottomLeft.x, transBottomLeft.y)
        // close() draws the last edge back to the start, giving a full quadrilateral.
        close()
      }
      // A solid white stroke under the blue dashes keeps the box visible on both dark and light
      // content.
      drawPath(
        path = bboxPath,
        color = Color.White,
        style = Stroke(width = lineWidthPt)
      )
      // Dash lengths are divided by scale so the dashes stay 8px on and 4px off on screen after
      // the layer zoom.
      drawPath(
        path = bboxPath,
        color = Color(0xFF1565C0),
        style = Stroke(
          width = lineWidthPt,
          pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f / scale, 4f / scale), 0f)
        )
      )

      // 中心平移点
      drawCircle(Color(0xFF1565C0), radius = handleRadiusPt, center = centerPt + Offset(deltaX, deltaY))

      // 缩放手柄（右下角白色正方形）
      drawRect(
        color = Color.White,
        topLeft = Offset(transSca.x - handleRadiusPt, transSca.y - handleRadiusPt),
        size = Size(handleRadiusPt * 2, handleRadiusPt * 2)
      )
      // Blue outline drawn over the white square fill, using the same top-left and size, so the
      // square has a visible border.
      drawRect(
        color = Color(0xFF1565C0),
        topLeft = Offset(transSca.x - handleRadiusPt, transSca.y - handleRadiusPt),
        size = Size(handleRadiusPt * 2, handleRadiusPt * 2),
        style = Stroke(width = lineWidthPt)
      )

      // 旋转手柄（左上角、右上角白圆）
      listOf(transRot, transTopCen).forEach { handle ->
        drawCircle(Color.White, radius = handleRadiusPt, center = handle)
        // Blue rim over each white rotate circle, the same two-layer style as the scale handle.
        drawCircle(
          Color(0xFF1565C0),
          radius = handleRadiusPt,
          center = handle,
          style = Stroke(width = lineWidthPt)
        )
      }
    }
  }
}

/** 以 center 为基准对点缩放、旋转，再整体平移 (dx, dy) */
private fun transformPoint(
  center: Offset,
  scale: Float,
  angle: Float,
  dx: Float,
  dy: Float,
  pt: Offset,
): Offset {
  // Offsets from the centre are scaled first; since the scale is uniform, doing it before the
  // rotation gives the same result as after.
  val tx = (pt.x - center.x) * scale
  val ty = (pt.y - center.y) * scale
  // rotate around center
  val cos = kotlin.math.cos(angle.toDouble()).toFloat()
  val sin = kotlin.math.sin(angle.toDouble()).toFloat()
  // Example: centre (0,0), point (10,0), scale 2, angle π/2, shift (5,0): tx=20, ty=0, so rx = 0 +
  // (0 - 0) + 5 = 5 and ry = 0 + (0 + 20) + 0 = 20, giving (5,20).
  val rx = center.x + (tx * cos - ty * sin) + dx
  val ry = center.y + (ty * cos + tx * sin) + dy
  // The shift is applied after rotating, so it moves the point in screen axes and not in rotated
  // axes.
  return Offset(rx, ry)
}

/** 页面坐标转为画布物理点 */
private fun pointToOffset(viewModel: EditableCanvasViewModel, px: Float, py: Float): Offset {
  // toPhysicalPoint returns a pair of numbers; both are narrowed to Float for Compose's Offset.
  val (sx, sy) = viewModel.toPhysicalPoint(px, py)
  return Offset(sx.toFloat(), sy.toFloat())
}

/**
 * Draws one page: the optional background bitmap, each stroke's cached path, the pending selection
 * rectangle in SELECT mode, a spinner while busy and, in TRANSFORM mode, the handle overlay.
 * Selected strokes are drawn at half alpha, or through the live camera transform while
 * transforming, so they move together with the handles.
 */
@Composable
private fun EditablePageCanvas(
  viewModel: EditableCanvasViewModel,
  svBackground: String?,
  scale: Float,
  modifier: Modifier
) {
  // Delegated here because the path cache is keyed on the list instance itself.
  val strokes by viewModel.strokes.collectAsState()
  val busyState = viewModel.busy.collectAsState()
  val sel = viewModel.selection.collectAsState()
  val pendingState = viewModel.pending.collectAsState()
  val modeState = viewModel.mode.collectAsState()
  // Supplies the bounds array to the handle overlay; while it is null, no overlay is shown.
  val selBoundsState = viewModel.selectionBounds.collectAsState()

  // 背景图仅在 svBackground 变化时重新解码
  val localBg: Bitmap? = remember(svBackground) {
    // Blank or null paths skip decoding and leave no background; BitmapFactory.decodeFile returns
    // null for a file it cannot decode, and the try also covers thrown exceptions.
    svBackground?.takeIf { !it.isBlank() }?.let {
      try {
        BitmapFactory.decodeFile(it)
      } catch (_: Exception) {
        null
      }
    }
  }

  // 笔画轮廓转为 Path 缓存 ──
  val strokePathsCache = remember(strokes) {
    // Builds a map from stroke id to Path, or null for strokes that can't become a path; with
    // duplicate ids, associate keeps the last one.
    strokes.associate { stroke ->
      val flat = stroke.outlineFlat
      // outlineFlat holds alternating x and y values, so size is twice the number of points.
      val size = flat.size
      // At least one full point is needed; shorter arrays map to null and are skipped when
      // drawing.
      val path: Path? = if (size >= 2) {
        try {
          // Each point becomes (value - origin) * scale, with the origin truncated to Int.
          // Example: x 120, origin 100, scale 2 gives 40px.
          val density = viewModel.viewTransform.scale
          val origin = viewModel.viewTransform.offset()
          val offsetX = origin.first.toInt()
          val offsetY = origin.second.toInt()
          val outline = Path()
          outline.moveTo((flat[0] - offsetX) * density, (flat[1] - offsetY) * density)
          if (size > 2) {
            // i runs over each point except the last. Each point becomes a quadratic control point
            // with the curve ending at the midpoint to the next point, which smooths the polyline
            // into curves.
            for (i in 0 until size - 2 step 2) {
              val x0 = (flat[i] - offsetX) * density
              val y0 = (flat[i + 1] - offsetY) * density
              val x1 = (flat[i + 2] - offsetX) * density
              val y1 = (flat[i + 3] - offsetY) * density
              // Midpoint example: points at x 0 and 10 give an end x of 5, so neighbouring curves
              // meet halfway between input points.
              val cx = (x0 + x1) / 2f
              val cy = (y0 + y1) / 2f
              outline.quadraticTo(x0, y0, cx, cy)
            }
            // The last point isn't reached by the midpoint curves, so a straight segment closes
            // the gap to it.
            outline.lineTo(
              (flat[size - 2] - offsetX) * density,
              (flat[size - 1] - offsetY) * density
            )
          }
          // The Path is later drawn with drawPath's default fill style, so it is painted as a
          // filled outline.
          outline
        } catch (e: Exception) {
          // A failing stroke is logged and left out of the map as null, so one bad stroke doesn't
          // stop the rest from drawing.
          Log.e("EditableCanvasVM", "strokeToPath error", e)
          null
        }
      } else {
        null
      }
      stroke.id to path
    }
  }

  // 伪色块画笔（线框描边 + 淡蓝填充）── 缓存，避免重复创建开销 ──
  val pendingStrokePaint = remember {
    // Android Paint objects for the native canvas, created once per composition lifetime: a 3px
    // outline of 12px dashes and 6px gaps at alpha 200.
    Paint().apply {
      style = Paint.Style.STROKE
      color = android.graphics.Color.argb(200, 25, 118, 210)
      strokeWidth = 3f
      pathEffect = DashPathEffect(floatArrayOf(12f, 6f), 0f)
    }
  }
  val pendingFillPaint = remember {
    // Fill for the same rectangle at alpha 25, light enough that strokes under the selection box
    // remain visible.
    Paint().apply {
      style = Paint.Style.FILL
      color = android.graphics.Color.argb(25, 25, 118, 210)
    }
  }

  val cameraState = viewModel.camera.collectAsState()

  Box(modifier = modifier) {
    Canvas(modifier = Modifier.fillMaxSize()) {
      // The bitmap is stretched to the full canvas size, without keeping its aspect ratio.
      localBg?.let {
        drawImage(
          image = it.asImageBitmap(),
          dstSize = IntSize(size.width.toInt(), size.height.toInt())
        )
      }
      // Read inside the draw lambda, so a change of selection or camera only redraws and does not
      // rebuild the path cache.
      val selectedIds = sel.value
      val camera = cameraState.value
      val isTransforming = modeState.value == CanvasMode.TRANSFORM

      // 变换中的选中笔画以选中内容中心为基准，按实时变换参数绘制
      val selectedBounds = strokes
        .filter { selectedIds.contains(it.id) }
        .mapNotNull { strokePathsCache[it.id]?.getBounds() }
        .reduceOrNull { a, b ->
          Rect(minOf(a.left, b.left), minOf(a.top, b.top), maxOf(a.right, b.right), maxOf(a.bottom, b.bottom))
        }
      // Centre of the union of the selected paths' bounds in canvas pixels; Offset.Zero when
      // nothing selected has a path.
      val pivot = selectedBounds?.center ?: Offset.Zero
      // Same pixels-per-unit factor as the handle overlay, so the strokes and handles move by the
      // same translation.
      val physicalFactor = viewModel.toPhysicalPoint(1f, 0f).first.toFloat() -
        viewModel.toPhysicalPoint(0f, 0f).first.toFloat()

      strokes.forEach { stroke ->
        val path = strokePathsCache[stroke.id] ?: return@forEach
        val isSelected = selectedIds.contains(stroke.id)
        val color = Color(stroke.color)
        // Only selected strokes follow the live camera, and only while transforming; every other
        // stroke draws in place.
        if (isSelected && isTransforming) {
          // Translation, then rotation and scaling about the pivot, in the same order as
          // transformPoint, so the strokes track the handles while dragging.
          withTransform({
            translate(camera.translateX * physicalFactor, camera.translateY * physicalFactor)
            // Camera rotation is stored in radians, but DrawScope.rotate takes degrees, hence the
            // conversion.
            rotate(Math.toDegrees(camera.rotateRad.toDouble()).toFloat(), pivot)
            scale(camera.scaleFactor, camera.scaleFactor, pivot)
          }) {
            drawPath(path, color)
          }
        } else {
          // Selected strokes draw at half alpha outside a transform, which marks the selection;
          // the rest draw in their own colour.
          drawPath(path, if (isSelected) color.copy(alpha = 0.5f) else color)
        }
      }

      // 正在框选的区域：淡蓝填充 + 虚线描边
      if (modeState.value == CanvasMode.SELECT) {
        // The fill goes first and the dashed outline second, so the border stays on top.
        pendingState.value?.let { bounds ->
          // The pending rect is already in canvas pixels.
          drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, pendingFillPaint)
            canvas.nativeCanvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, pendingStrokePaint)
          }
        }
      }
    }

    // Spinner centred over the page for as long as the view model reports busy.
    if (busyState.value) {
      CircularProgressIndicator(
        modifier = Modifier.align(Alignment.Center),
        strokeWidth = 2.dp
      )
    }

    // ── TRANSFORM 手柄覆盖层（手势必须在 Canvas 之上才能收到事件）──
    if (modeState.value == CanvasMode.TRANSFORM) {
      // The overlay is composed after the Canvas in the same Box, so it sits on top and receives
      // touches first.
      selBoundsState.value?.let { sb ->
        TransformHandleOverlay(
          selectionBoundsPts = sb,
          viewModel = viewModel,
          scale = scale,
          modifier = Modifier.fillMaxSize()
        )
      }
    }
  }
}

/** Color 转为 ARGB 数值 */
private fun Color.toArgb(): Long {
  // Each channel is rounded to the nearest 0-255 value by adding 0.5 before truncating; red 0.5
  // becomes 128.
  val a = (alpha * 255f + 0.5f).toInt()
  val r = (red * 255f + 0.5f).toInt()
  val g = (green * 255f + 0.5f).toInt()
  val b = (blue * 255f + 0.5f).toInt()
  // The bits are packed into a Long, so opaque black is 4278190080; callers use toInt, which wraps
  // this to -16777216, the usual signed ARGB Int.
  return (a.toLong() shl 24) or (r.toLong() shl 16) or (g.toLong() shl 8) or b.toLong()
}
