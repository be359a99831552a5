/*
 * Shows the current user's favorited notebook pages as a three-column grid of thumbnail cards, or
 * an empty-state hint when there are none. FavoritesPage reads the active user id and notebook
 * list from the notebook view model and builds a favorites flow for that user from FavoriteStore's
 * DAO, wrapped in FavoritesFlow. For each favorite it looks up the owning notebook's page start
 * offset and passes it to FavoriteCard. FavoriteCard decodes the thumbnail file, formats the date
 * the page was added, and shows the offset page number in a badge and in a caption. StatusPage
 * only forwards its arguments to PenInfoScreen.
 */
package cn.com.lorderex.yibijishi.ui.screen

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ble.dispatch.FavoriteStore
import app.ble.dispatch.FavoritesFlow
import app.ble.scan.BleScanViewModel
import app.ble.scan.StatusAction
import cn.com.lorderex.yibijishi.notebook.model.FavoriteItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.flowOf
import app.notebook.viewmodel.NotebookViewModel as NotebookState

@Composable
fun FavoritesPage(
    notebookState: NotebookState,
    onFavoriteClick: (FavoriteItem, Int) -> Unit
) {
    val context = LocalContext.current
    // remember keeps one store reference across recompositions, so getInstance runs only when this
    // composable first enters the composition.
    val favoriteStore = remember { FavoriteStore.getInstance(context) }
    val notebookViewModel = notebookState
    // Collecting as state makes the page recompose whenever the user id changes, which in turn
    // rebuilds the favorites flow below.
    val activeUserId by notebookViewModel.currentUserId.collectAsState()
    val notebooks by notebookState.notebooks.collectAsState()

    // 按用户 ID 过滤的 FavoritesFlow
    val favoritesFlow = remember(activeUserId) {
        // The flow is remembered per activeUserId, so collection restarts only on a user switch
        // rather than on every recomposition; an id of 0 or below counts as no user and yields a
        // single empty list.
        if (activeUserId > 0L) {
            val uidStr = activeUserId.toString()
            // The DAO filters by owner as a string, so a user id of 42L is queried as "42".
            val base = favoriteStore.favoriteDao.flowAllByOwner(uidStr)
            FavoritesFlow(base, favoriteStore)
        } else {
            flowOf(emptyList<FavoriteItem>())
        }
    }
    // Until the flow first emits, favorites is empty, so the empty-state hint is shown briefly
    // even when favorites exist.
    val favorites by favoritesFlow.collectAsState(initial = emptyList())

    // The column's 24dp top padding adds to the title's own 56dp, giving 80dp above the heading.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF5F5F5))
            .padding(top = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Title
        Text(
            text = "收藏夹",
            color = Color(0xFF1A1A1A),
            modifier = Modifier
                .padding(horizontal = 24.dp)
                .padding(top = 56.dp, bottom = 16.dp),
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.sp
        )

        // The empty state and the grid are mutually exclusive; the title above is shown in both
        // cases.
        if (favorites.isEmpty()) {
            // Empty state
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Default.Star, null, modifier = Modifier.size(64.dp), tint = Color(0xFFBDBDBD))
                    Spacer(Modifier.height(12.dp))
                    Text("暂无收藏", color = Color(0xFF9E9E9E), fontSize = 15.sp)
                    Spacer(Modifier.height(4.dp))
                    Text("打开笔记本，点击右上角菜单「收藏当前页」", color = Color(0xFFBDBDBD), fontSize = 12.sp)
                }
            }
        } else {
            // Three fixed columns regardless of screen width, so cards get narrower on smaller
            // screens instead of wrapping to fewer columns.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                modifier = Modifier.fillMaxSize()
            ) {
                // The index handed to onFavoriteClick is the item's position in the current
                // favorites list, not its pageId.
                itemsIndexed(favorites) { index, item ->
                    // Page labels count from the notebook's first dot page; 1 when it is not listed.
                    val pageOffset = remember(item.bookUuid, notebooks) {
                        // The lookup is a linear scan over notebooks, redone only when this item's
                        // bookUuid or the notebooks list changes.
                        notebooks.find { it.uuid == item.bookUuid }?.pageStartOffset ?: 1
                    }
                    FavoriteCard(
                        item = item,
                        pageOffset = pageOffset,
                        onClick = { onFavoriteClick(item, index) }
                    )
                }
            }
        }
    }
}

/**
 * Turns an epoch-millisecond timestamp into a date-only string with a four-digit year and
 * two-digit month and day separated by slashes; a new formatter is built on each call, so no
 * formatter instance is shared between calls.
 */
private fun formatTime(ts: Long): String {
    val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    return sdf.format(Date(ts))
}


// ---------------------------------------------------------------------------
// StatusPage — displays PenInfoScreen
// ---------------------------------------------------------------------------

@Composable
fun StatusPage(
    vm: BleScanViewModel,
    statusAction: StatusAction?,
    onOpenScanSheet: () -> Unit,
) {
    // All three parameters are passed through unchanged; this wrapper adds no state or layout of
    // its own.
    PenInfoScreen(
        vm = vm,
        statusAction = statusAction,
        onOpenScanSheet = onOpenScanSheet,
    )
}

@Composable
internal fun FavoriteCard(
    item: FavoriteItem,
    pageOffset: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Cached per addedTime so the date is formatted only when the timestamp changes.
    val dateStr = remember(item.addedTime) { formatTime(item.addedTime) }
    Column(
        modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Preview card
        Box(
            Modifier
                .fillMaxWidth(0.72f),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // aspectRatio is width over height, so a 100dp-wide card is about 141dp tall;
                // shadow is applied before clip so the shadow is drawn outside the rounded clip
                // instead of being cut off.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .aspectRatio(0.7070707f)
                        .shadow(6.dp, RoundedCornerShape(8.dp))
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF5F5F5)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The decoded bitmap is cached per thumbnailPath; a null path, an exception,
                    // or a null result from decodeFile all leave bitmap null.
                    val bitmap = remember(item.thumbnailPath) {
                        item.thumbnailPath?.let { path ->
                            try { BitmapFactory.decodeFile(path) } catch (_: Exception) { null }
                        }
                    }
                    // Without a decodable thumbnail the card falls back to a centered star on the
                    // grey background.
                    if (bitmap != null) {
                        Image(
                            painter = BitmapPainter(bitmap.asImageBitmap()),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Icon(Icons.Default.Star, null, modifier = Modifier.size(28.dp), tint = Color(0xFFBDBDBD))
                        }
                    }
                    // 页码标签显示在卡片左下角
                    Box(
                        Modifier
                            .align(Alignment.BottomStart)
                            .padding(4.dp)
                            .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 5.dp, vertical = 2.dp)
                    ) {
                        // The page number is pageId plus the notebook offset, clamped at 0: pageId
                        // 4 with offset 1 shows P5, while pageId -3 with offset 1 shows P0.
                        val pn = maxOf(0, item.pageId + pageOffset)
                        Text("P${pn}", color = Color.White, fontSize = 9.sp)
                    }
                }
                Spacer(Modifier.height(6.dp))
                // Bottom text: Book name semi-bold, page + time secondary
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 2.dp),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Long book names are cut to one line with an ellipsis so every card keeps the
                    // same height.
                    Text(
                        item.bookName,
                        color = Color(0xFF1A1A1A),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Uses the same formula as the badge above; both must change together or the
                    // badge and caption will disagree.
                    val displayPage = maxOf(0, item.pageId + pageOffset)
                    // The page line and the date share one Text separated by a newline, and two
                    // lines is exactly enough for both.
                    Text(
                        "第 ${displayPage} 页\n${dateStr}",
                        color = Color(0xFF9E9E9E),
                        fontSize = 10.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
