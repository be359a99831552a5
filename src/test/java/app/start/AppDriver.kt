package app.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.core.view.drawToBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import api.net.ApiClient
import backend.BackendServer
import cn.com.lorderex.yibijishi.MainActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Drives the app as a person would: starts [MainActivity] (from the manifest) against the
 * stand-in server, reads the texts on screen and taps or types by the text a person sees.
 * Shared by the start runner and the job tests.
 */
class AppDriver(val server: BackendServer = BackendServer()) {
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    fun start(): AppDriver {
        // Frames follow the virtual clock: an open menu's popup asks for a frame on every frame,
        // which would otherwise run frame after frame without end while the looper idles.
        ShadowChoreographer.setPaused(true)
        ApiClient.baseUrl = server.start().baseUrl()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return this
    }

    /** Closes the app (its composition and effects end with the activity) and the server. */
    fun stop() {
        if (::controller.isInitialized) {
            controller.pause().stop().destroy()
            // Run out Compose's pending frame: a frame left scheduled at the end of a test is
            // never run after Robolectric resets the looper, and the next test's UI would stall.
            settle(1000)
        }
        server.stop()
    }

    /** Closes the activity and starts it again, as a person reopening the app does; the server stays up. */
    fun restart(): AppDriver {
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return this
    }

    /** Runs the main looper for [ms] of virtual time, letting background calls go on too. */
    fun settle(ms: Long = 600) {
        val looper = shadowOf(Looper.getMainLooper())
        repeat((ms / 50).toInt()) {
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // A layout pass is not always run between frames here; without it, content that a
        // Scaffold composes while measuring (a page opened inside a tab) would not be on screen.
        roots().forEach { it.measureAndLayoutForTest() }
        deliverStartedActivities()
    }

    /** Runs the app until [done] holds (the stand-in server answers on its own threads); false after 30 s. */
    fun await(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            settle(100)
            if (done()) return true
        }
        return false
    }

    /** Waits until [text] is on screen. */
    fun awaitText(text: String): AppDriver {
        check(await { shows(text) }) { "\"$text\" never showed; on screen: ${texts()}" }
        return this
    }

    private fun root(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /** Every Compose root on screen: the activity's window and any dialog windows above it. */
    private fun roots(): List<RootForTest> = rootViews().mapNotNull { root(it) }

    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val f = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        return (f.get(global) as List<View>).toList()
    }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    private fun all(): List<SemanticsNode> = roots().flatMap { nodes(it.semanticsOwner.rootSemanticsNode) }

    private fun textsOf(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts on screen, in tree order. */
    fun texts(): List<String> =
        roots().flatMap { r -> nodes(r.semanticsOwner.unmergedRootSemanticsNode).flatMap { textsOf(it) } }

    fun shows(text: String) = texts().any { text in it }

    /** Taps the clickable node that shows [text] (its own text or its children's). */
    fun tap(text: String) {
        val clickable = all().filter { it.config.contains(SemanticsActions.OnClick) }
        val node = clickable.firstOrNull { n -> textsOf(n).any { it == text } }
            ?: clickable.firstOrNull { n -> textsOf(n).any { text in it } }
            ?: error("nothing to tap shows \"$text\"; on screen: ${texts()}")
        press(node, text)
    }

    /** Runs [node]'s click as a finger would: only where it has room on screen and is enabled. */
    fun press(node: SemanticsNode, what: String) {
        check(node.size.width > 0 && node.size.height > 0) { "\"$what\" has no room on screen (${node.size}); no finger can tap it" }
        check(node.config.getOrNull(SemanticsProperties.Disabled) == null) { "\"$what\" is disabled" }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Whether the clickable node showing [text] is enabled. */
    fun enabled(text: String): Boolean =
        all().first { n -> n.config.contains(SemanticsActions.OnClick) && textsOf(n).any { it == text } }
            .config.getOrNull(SemanticsProperties.Disabled) == null

    /** Ticks the first box on screen that is not ticked yet. */
    fun tick() = toggle(ToggleableState.Off)

    /** Taps the first box on screen whose state is [from]. */
    private fun toggle(from: ToggleableState) {
        val node = all().first { n ->
            n.config.getOrNull(SemanticsProperties.ToggleableState) == from && n.config.contains(SemanticsActions.OnClick)
        }
        press(node, "the $from box")
    }

    /** Types [value] into the text field labelled or hinted [label]. */
    fun type(label: String, value: String) {
        val node = all().firstOrNull { n ->
            n.config.contains(SemanticsActions.SetText) && textsOf(n).any { label in it }
        } ?: error("no text field shows \"$label\"; on screen: ${texts()}")
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle(300)
    }

    /**
     * Signs in as a person does: agrees to the privacy terms on a first run, types the phone,
     * ticks the agreement, asks for a code (captcha, then SMS), types the code the server issued
     * and logs in.
     */
    fun signIn(phone: String) {
        await { shows("隐私政策与用户协议") || shows("获取验证码") }
        if (shows("隐私政策与用户协议")) tap("同意")
        awaitText("获取验证码")
        type("手机号", phone)
        tick()
        tap("获取验证码")
        check(await { server.lastSmsCode(phone) != null }) { "the server sent no code to $phone" }
        type("验证码", server.lastSmsCode(phone)!!)
        tap("登录 / 注册")
        awaitText("文稿")
    }

    /**
     * An activity that the app started for a result (the captcha) runs here as its own activity,
     * and its result goes back to [MainActivity].
     */
    private fun deliverStartedActivities() {
        if (!::controller.isInitialized) return
        val shadow = shadowOf(activity)
        while (true) {
            val started = shadow.nextStartedActivityForResult ?: break
            val name = started.intent.component?.className ?: continue
            if (!name.startsWith("cn.com.lorderex.yibijishi")) continue
            @Suppress("UNCHECKED_CAST")
            val child = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, started.intent).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val cs = shadowOf(child.get())
            shadow.receiveResult(started.intent, cs.resultCode, cs.resultIntent ?: Intent())
        }
    }

    // pen
    /** Taps the innermost clickable node around the one that shows [text] (a card whose own area has no text). */
    fun tapAround(text: String) {
        val node = all().filter { it.config.contains(SemanticsActions.OnClick) }.lastOrNull { n ->
            textsOf(n).none { text in it } && n.children.flatMap { nodes(it) }.any { c -> textsOf(c).any { text in it } }
        } ?: error("nothing to tap holds \"$text\"; on screen: ${texts()}")
        press(node, "around \"$text\"")
    }

    /** Unticks the first ticked box on screen. */
    fun untick() = toggle(ToggleableState.On)

    // notebook-detail
    /**
     * Moves fingers over the app's window, one (from, to) path in window pixels per finger, in
     * [steps] moves 16 ms apart: one path swipes, two moving apart pinch.
     */
    fun gesture(vararg paths: Pair<PointF, PointF>, steps: Int = 12) {
        val view = activity.window.decorView
        val looper = shadowOf(Looper.getMainLooper())
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, n: Int, t: Float) {
            val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(n) { i ->
                val (a, b) = paths[i]
                MotionEvent.PointerCoords().apply { x = a.x + (b.x - a.x) * t; y = a.y + (b.y - a.y) * t; pressure = 1f; size = 1f }
            }
            val ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            view.dispatchTouchEvent(ev)
            ev.recycle()
            looper.idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, 1, 0f)
        for (i in 1 until paths.size) send(MotionEvent.ACTION_POINTER_DOWN or (i shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, 0f)
        for (s in 1..steps) send(MotionEvent.ACTION_MOVE, paths.size, s.toFloat() / steps)
        for (i in paths.size - 1 downTo 1) send(MotionEvent.ACTION_POINTER_UP or (i shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), i + 1, 1f)
        send(MotionEvent.ACTION_UP, 1, 1f)
        settle()
    }

    /** Presses the system back button. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    /** What the app's window shows now. */
    fun screenshot(): Bitmap = activity.window.decorView.drawToBitmap()

    // splash-login

    /** Touches the characters [part] of the text that shows [text] (a link inside a text has no semantics action). */
    fun touchText(text: String, part: String) {
        val node = all().first { n -> textsOf(n).any { text in it } }
        val layout = mutableListOf<androidx.compose.ui.text.TextLayoutResult>()
        node.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(layout)
        val full = layout.single().layoutInput.text.text
        val box = layout.single().getBoundingBox(full.indexOf(part) + part.length / 2)
        val at = node.positionInWindow + box.center
        val view = activity.window.decorView
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            val t = android.os.SystemClock.uptimeMillis()
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at.x, at.y, 0))
        }
        settle()
    }

    // editable

    /** Taps the last clickable node that shows [text]: the one in a dialog or menu over a screen that shows it too. */
    fun tapLast(text: String) {
        val node = all().lastOrNull { n -> n.config.contains(SemanticsActions.OnClick) && textsOf(n).any { it == text } }
            ?: error("nothing to tap shows \"$text\"; on screen: ${texts()}")
        press(node, text)
    }

    /** The nodes on screen that [matches], in tree order (dialogs and menus last). */
    fun find(matches: (SemanticsNode) -> Boolean): List<SemanticsNode> = all().filter(matches)
}
