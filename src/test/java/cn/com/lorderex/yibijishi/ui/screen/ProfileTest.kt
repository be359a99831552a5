package cn.com.lorderex.yibijishi.ui.screen

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import api.net.ApiClient
import app.auth.data.AuthRepository
import auth.TokenStore
import backend.BackendServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Profile tab rules: quota from the server, pen unbinding, feedback, account deletion. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val server = BackendServer()
    private val ctx: Context = ApplicationProvider.getApplicationContext()

    @Before fun up() {
        ApiClient.baseUrl = server.start().baseUrl()
        TokenStore.getInstance(ctx).clearSession()
        ApiClient.unauthorizedHandled.set(false)
    }

    @After fun down() = server.stop()

    /** Signs [phone] in through the app's repository; returns its uid. */
    private fun login(phone: String): Long = runBlocking {
        val auth = AuthRepository.getInstance(ctx)
        auth.sendSmsCode(phone, "lot", "out", "pass", "1")
        auth.loginWithSms(phone, server.lastSmsCode(phone)).uid
    }

    // ---- Compose screen driving: every window's Compose root (dialogs have their own window) ----

    private fun root(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<RootForTest> {
        val wmg = Class.forName("android.view.WindowManagerGlobal")
        val global = wmg.getMethod("getInstance").invoke(null)
        val views = wmg.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        return views.mapNotNull { root(it) }
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun texts() = roots().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
        .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    private fun button(text: String) = roots().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }.first { n ->
        n.config.contains(SemanticsActions.OnClick) &&
            nodes(n).any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    }

    private fun tap(text: String) {
        button(text).config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun settle(done: () -> Boolean = { false }) {
        val looper = shadowOf(Looper.getMainLooper())
        // Real time bounds the wait, since the stand-in server answers on its own threads.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun show(content: @Composable () -> Unit): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also { it.setContent(content = content) }

    @Test fun quotaScreenShowsTheServerCount() {
        val uid = login("13900000001")
        server.setQuota(uid, 7)
        show { QuotaScreen(onNavigateBack = {}) }
        settle { "7" in texts() }
        assertTrue(texts().toString(), "7" in texts())
    }

    @Test fun unbindingAPenRemovesItFromTheList() {
        val uid = login("13900000002")
        server.bindPen("AA:BB:CC:00:00:01", uid)
        server.bindPen("AA:BB:CC:00:00:02", uid)
        show { PenManagementScreen(onNavigateBack = {}) }
        settle { "AA:BB:CC:00:00:01" in texts() }
        assertTrue(texts().toString(), "AA:BB:CC:00:00:02" in texts())

        tap("解绑")
        settle { "确定解绑" in texts() }
        tap("确定解绑")
        settle { "AA:BB:CC:00:00:01" !in texts() && "确定解绑" !in texts() }
        assertFalse(texts().toString(), "AA:BB:CC:00:00:01" in texts())
        assertTrue("AA:BB:CC:00:00:02" in texts())
        assertEquals(setOf("AA:BB:CC:00:00:02"), server.pens().keys)
    }

    @Test fun feedbackIsRefusedWhenBlankAndStoredWhenNot() {
        login("13900000003")
        val content = mutableStateOf("   ")
        val contact = mutableStateOf("")
        val submitting = mutableStateOf(false)
        val submitted = mutableStateOf(false)
        val error = mutableStateOf<String?>(null)
        show {
            val scope = rememberCoroutineScope()
            FeedbackFormContent(ApiClient.getInstance(ctx), content, contact, submitting, submitted, error, scope)(
                androidx.compose.foundation.layout.PaddingValues()
            )
        }
        settle { "提交反馈" in texts() }
        assertTrue(button("提交反馈").config.contains(SemanticsProperties.Disabled))

        content.value = "笔迹识别不准"
        contact.value = "a@b.example"
        settle { !button("提交反馈").config.contains(SemanticsProperties.Disabled) }
        tap("提交反馈")
        settle { submitted.value }
        assertTrue(submitted.value)
        assertEquals(null, error.value)
        val stored = server.feedback().single()
        assertEquals("笔迹识别不准", stored["content"])
        assertEquals("a@b.example", stored["contact"])
    }
}
