/*
 * Keeps the notebook list, the open notebook, its page numbers and the current page as state
 * flows, and reconciles them with book and page switch requests from BLE or from manual flips. A
 * looping coroutine reloads the list every 3 seconds through loadNotebooks, which an atomic flag
 * limits to one run at a time. onBleRequest records the latest request, then either just moves the
 * page or goes through loadNotebookForBle, which sets the current notebook before calling
 * loadPages. Books missing from the list are queued in pendingLoads and announced on
 * switchRequests.
 */
package app.notebook.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.backup.BookMetaManager
import app.backup.NotebookBackup
import app.ble.dispatch.NotebookRepository
import app.ble.repository.BleManager
import app.storage.BookFileTask
import app.storage.StorageRepository
import app.storage.getActiveBookPageIds
import cn.com.lorderex.yibijishi.notebook.database.BookEntity
import cn.com.lorderex.yibijishi.notebook.model.Notebook
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 笔记本ViewModel - 使用StorageRepository
 */
class NotebookViewModel(
    internal val context: Context,
    internal val repository: NotebookRepository,
    internal val pageStore: StorageRepository
) : ViewModel() {

    internal val database = BleManager.getInstance(context)
    internal val preferences = BookMetaManager.getInstance(context)
    internal val notebookManager = NotebookBackup.getInstance(context)

    ///// 笔记本列表
    internal val _notebooks = MutableStateFlow<List<Notebook>>(emptyList())
    val notebooks: StateFlow<List<Notebook>> = _notebooks.asStateFlow()

    //// 加载状态
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    //// 当前笔记本
    internal val _currentNotebook = MutableStateFlow<Notebook?>(null)
    val currentNotebook: StateFlow<Notebook?> = _currentNotebook.asStateFlow()

    //// 当前笔记本的页面列表
    internal val _pages = MutableStateFlow<List<Int>>(emptyList())
    val pages: StateFlow<List<Int>> = _pages.asStateFlow()

    //// 当前页索引
    internal val _pageIndex = MutableStateFlow(0)
    val pageIndex: StateFlow<Int> = _pageIndex.asStateFlow()

    //// 错误消息
    internal val _errorMessage = MutableStateFlow<BackupResult?>(null)
    val errorMessage: StateFlow<BackupResult?> = _errorMessage.asStateFlow()

    //// 笔记本切换请求 (由BLE触发, UI层消费以更新选中状态)
    private val _switchRequests = MutableSharedFlow<Long>(extraBufferCapacity = 1)
    /**
     * This exposes the mutable flow itself, so other code can emit too. With no replay, ids
     * emitted while nobody collects are lost; the one-slot buffer lets tryEmit succeed while a
     * collector is still handling an earlier id.
     */
    val switchRequests = _switchRequests

    ///// 最近一次BLE请求的书本ID和页码
    var pendingBleBookId: Long = 0L
    var pendingBlePageIndex: Int = 0


    ///////待处理BLE书本加载
    internal val pendingLoads = ConcurrentHashMap<Long, Boolean>()

    /**
     * A loadNotebooks call made while another is running returns at once, without waiting for that
     * run's result.
     */
    private val _notebooksLoading = AtomicBoolean(false)

    ///// 标记笔记本列表是否已初始化
    @Volatile var ready = false

    init {
        //////周期性加载笔记本
        viewModelScope.launch {
            while (true) {
                loadNotebooks()
                ready = true
                // Runs until viewModelScope is cancelled. ready becomes true after the first
                // pass even if that load failed or was skipped.
                kotlinx.coroutines.delay(3000)
            }
        }

        // Each job runs in its own coroutine next to the reload loop, and launch order gives no
        // ordering between them.
        viewModelScope.launch {
            NotebookViewModelJob(0, this@NotebookViewModel).run()
        }

        viewModelScope.launch {
            NotebookViewModelJob(3, this@NotebookViewModel).run()
        }
    }

    /**
     * 从本地列表加载BLE请求的笔记本，并加载其页面
     * 未找到时先刷新一次列表；仍未找到则在存储可用时登记待处理加载，并发出切换请求
     */
    internal suspend fun loadNotebookForBle(bookId: Long, pageIndex: Int) {
        try {
            // Archived entries are never matched, so an archived book counts as not found.
            var notebook = _notebooks.value.firstOrNull { it.id == bookId && !it.isArchived }

            if (notebook == null) {
                // 未找到：先尝试刷新一次笔记本列表
                refreshNotebooks()
                notebook = _notebooks.value.firstOrNull { it.id == bookId && !it.isArchived }
            }

            if (notebook == null) {
                // A currentId above 0 means a signed-in user, going by currentUserId below.
                if (pageStore.currentId.value > 0) {
                    // 存储可用但笔记本未缓存：加入待处理队列，已在队列中则不再处理
                    if (pendingLoads.putIfAbsent(bookId, true) != null) {
                        return
                    }
                    viewModelScope.launch(Dispatchers.IO) {
                        waitForBleBook(bookId)
                    }
                }
                // Reached when no user is signed in or after a new queue entry; a duplicate queued
                // id has already returned above without emitting.
                _switchRequests.tryEmit(bookId)
                return
            }

            // 严格校验storagePath，确保是active路径
            val activePath = "active/$bookId"
            // The corrected copy goes only to _currentNotebook; the matching entry in _notebooks
            // keeps its old path.
            if (notebook.storagePath != activePath || notebook.isArchived) {
                Log.w(TAG, "BLE book switch: correcting storagePath '${notebook.storagePath}' -> '$activePath'")
                // 强制更新正确的storagePath
                notebook = notebook.copy(
                    status = BookEntity.BookStatus.ACTIVE,
                    storagePath = activePath
                )
            }

            // This must come before loadPages, which reads _currentNotebook to choose how to read
            // pages.
            _currentNotebook.value = notebook
            loadPages(bookId, pageIndex)
        } catch (e: Exception) {
            Log.e(TAG, "Error loading notebook $bookId for BLE: ${e.message}", e)
        }
    }

    /**
     * 处理BLE发来的书本切换请求
     * 来源包含"蓝牙"时视为BLE传输：严格检查 currentId == bookId 且未归档；
     * 其他来源仅检查 currentId == bookId。
     * 列表未就绪或当前笔记本不匹配时重新加载笔记本，否则只更新页码。
     */
    fun onBleRequest(pageIndex: Int, source: String, bookId: Long) {
        ////立即记录最新请求，确保并发时最终状态是最后一个请求
        pendingBleBookId = bookId
        pendingBlePageIndex = pageIndex

        // For example, selectPage passes "用户手动翻页", which lacks "蓝牙", so a manual flip only
        // compares ids and never reloads pages.
        val directTransfer = source.contains("蓝牙")
        val current = _currentNotebook.value
        val currentId = current?.id
        val cached = if (directTransfer) {
            currentId == bookId && current?.isArchived != true
        } else {
            currentId == bookId
        }

        // Until the first list load has finished, every request takes the full reload path.
        if (!ready || !cached) {
            viewModelScope.launch {
                loadNotebookForBle(bookId, pageIndex)
            }
            return
        }

        // For a non-BLE source with a matching id, only the index changes and _pages stays as it
        // is.
        _pageIndex.value = pageIndex
        if (directTransfer) {
            viewModelScope.launch {
                loadPages(bookId, pageIndex)
            }
        }
    }

    /**
     * 加载笔记本的页面列表和当前页索引
     * @param bookId 笔记本ID
     * @param pageIndex BLE 请求的页码，>0 时用于覆盖当前页索引
     */
    internal suspend fun loadPages(bookId: Long, pageIndex: Int) {
        try {
            val book = _currentNotebook.value
            val storagePath = book?.storagePath
            val fetchedPages = if (book != null && storagePath != null && book.isArchived) {
                // 归档笔记本按 storagePath 读取页面
                withContext(Dispatchers.IO) {
                    BookFileTask(pageStore, storagePath, 1).run() as List<Int>
                }
            } else {
                pageStore.getActiveBookPageIds(bookId)
            }.sorted().takeIf { it.isNotEmpty() } ?: listOf(1)

            // For example, pages [1,2,3] with pageIndex 5 give [1,2,3,5]; the requested page is
            // appended, so [2,4] with 3 gives [2,4,3]. A pageIndex of 0 leaves the list unchanged.
            _pages.value = if (pageIndex > 0 && 
                !fetchedPages.contains(pageIndex)) {
                fetchedPages + pageIndex
            } else fetchedPages

            // 优先使用 BLE 请求的页码，否则校验当前页是否仍在页面列表中
            if (pageIndex > 0) {
                _pageIndex.value = pageIndex
            } else if (_pageIndex.value !in _pages.value) {
                _pageIndex.value = _pages.value.firstOrNull() ?: 1
            }

        } catch (e: Exception) {
            // The page index is not touched on failure.
            _pages.value = listOf(1)
            Log.w(TAG, "Failed to load pages for book=$bookId, using default", e)
        }
    }

    ///////刷新笔记本列表
    fun refreshNotebooks() {
        viewModelScope.launch {
            loadNotebooks()
        }
    }

    ///加载笔记
    internal suspend fun loadNotebooks() {
        // If the flag is already true, another load owns it and this call does nothing.
        if (!_notebooksLoading.compareAndSet(false, true)) return
        _loading.value = true
        try {
            val fetchedNotebooks = withContext(Dispatchers.IO) {
                // Job code 2 runs on the IO dispatcher, and its result replaces the whole list.
                NotebookViewModelJob(2, this@NotebookViewModel).run() as List<Notebook>
            }
            _notebooks.value = fetchedNotebooks
        } catch (e: Exception) {
            // On failure _notebooks keeps its previous value.
            Log.e(TAG, "Error loading notebooks", e)
        } finally {
            _loading.value = false
            // Both are reset in finally so the next call can run even after an exception.
            _notebooksLoading.set(false)
        }
    }

    /** The writable flows, for the jobs and screens of other files. */
    val mutableCurrentNotebook: MutableStateFlow<Notebook?> get() = _currentNotebook
    /**
     * These getters hand out the writable flows, bypassing the read-only views above.
     */
    val mutablePages: MutableStateFlow<List<Int>> get() = _pages
    val mutableErrorMessage: MutableStateFlow<BackupResult?> get() = _errorMessage

    /** The signed-in user's id (≤ 0 when nobody is signed in). */
    val currentUserId: StateFlow<Long> get() = pageStore.currentId

    /** The page number the pager now shows, taken as a hand flip in the current notebook. */
    fun selectPage(page: Int) {
        // With no open notebook the flip is ignored; otherwise it goes through onBleRequest as a
        // non-BLE source.
        _currentNotebook.value?.let { onBleRequest(page, "用户手动翻页", it.id) }
    }

    /** Deletes page number [page] of [notebook] and moves to the nearest remaining page. */
    fun deletePage(notebook: Notebook, page: Int) {
        viewModelScope.launch {
            // Launched in viewModelScope, so the deletion is cancelled if the ViewModel is
            // cleared.
            deleteCurrentPage(notebook.storagePath, notebook.id, page)
        }
    }

    companion object {
        private const val TAG = "NotebookViewModel"
    }
}
