package app.callback

import android.graphics.Typeface
import androidx.room.SerialExecutor
import app.main.PendingResult
import cn.com.lorderex.yibijishi.MainActivity

/**
 * 按 kind 分派的 Runnable
 *
 * kind=0: 把取得的字体交给 onFontRetrieved
 * kind=1: 执行任务，结束后总是调用执行器的 scheduleNext()
 * kind=2: 用 payload 与 activity 构造 b.f_2 并注册到 activity 的 lifecycle
 * kind=3: 结果就绪时调用 MainActivity 的回调，随后清空回调
 */
class TaskRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Any kind other than 0, 1 or 2 takes the last branch, so its casts must hold.
     */
    override fun run() {
        when (kind) {
            0 -> (target as CodeKeyboardActions).onFontRetrieved(payload as Typeface?)
            1 -> {
                val runnable = target as Runnable
                val executor = payload as SerialExecutor
                // finally runs executor.scheduleNext() even when the task throws; the exception still
                // propagates.
                try { runnable.run() } finally { executor.scheduleNext() }
            }
            2 -> { val activity = target as MainActivity; val argument = payload as b.B_2; activity.lifecycle.addObserver(b.f_2(argument, activity)) }
            else -> {
                val pr = target as PendingResult;
                val main = payload as MainActivity
                if (pr.success) main.captchaCallback?.invoke(pr.lotNumber, pr.captchaOutput, pr.passToken, pr.genTime)
                // Cleared whether or not the captcha succeeded, so this path invokes the callback
                // at most once.
                main.captchaCallback = null
            }
        }
    }
}
