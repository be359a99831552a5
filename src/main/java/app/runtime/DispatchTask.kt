@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.runtime

import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.Toolbar
import androidx.core.view.z
import androidx.room.n_2
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler
import com.tencent.bugly.proguard.ag
import com.tencent.bugly.proguard.al
import com.tencent.bugly.proguard.ap
import com.tencent.bugly.proguard.au
import com.tencent.bugly.proguard.be
import java.lang.reflect.Field
import sqlhelper.OpenHelper
import sqlquery.SimpleQuery
import widget.ScreenColumnContent

/**
 * Runs one of several unrelated actions chosen by kind. target must have the type that branch
 * casts to, or the cast throws ClassCastException.
 */
class DispatchTask(val target: Any, val kind: Int) : Runnable {

    /**
     * Returns the first-column ids of every row flagged invalidated, and runs database.h only when
     * at least one was found. Kind 1 calls this inside its transaction, so the read and the
     * statement commit together.
     */
    fun collectInvalidatedTables(): Set<Int> {
        val database = target as n_2
        val invalidatedTableIds = buildSet {
            database.a.query(SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (invalidatedTableIds.isNotEmpty()) {
            // checkNotNull throws IllegalStateException, which the caller in kind 1 logs and turns
            // into an empty result.
            checkNotNull(database.h)
            val statement = database.h
            requireNotNull(statement)
            statement.execute()
        }
        return invalidatedTableIds
    }

    override fun run() {
        when (kind) {
            0 -> {
                val fling = target as FlingRunnable
                val view = fling.view
                val state = fling.state

                // Each frame reposts this runnable through postOnAnimation, so clearing flinging
                // ends the loop.
                if (fling.flinging) {
                    // The first frame resets the timing so that the first delta is measured from
                    // now. A finishTime of -1 means no end is scheduled yet.
                    if (fling.needsStart) {
                        fling.needsStart = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        state.startTime = now
                        state.finishTime = -1
                        state.lastTime = now
                        state.deceleration = 0.5f
                    }

                    // && binds tighter than ||. The fling stops once finishTime plus finishDelay
                    // has passed, or as soon as the list can no longer scroll.
                    if (state.finishTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.finishTime + state.finishDelay || !fling.canFling()) {
                        fling.flinging = false
                        return
                    }

                    // A single ACTION_CANCEL ends any gesture the view is still tracking before
                    // the list scrolls. The event is recycled right after use.
                    if (fling.needsCancelEvent) {
                        fling.needsCancelEvent = false
                        val now = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                        view.onTouchEvent(event)
                        event.recycle()
                    }

                    if (state.lastTime == 0L) {
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    }

                    val now = AnimationUtils.currentAnimationTimeMillis()
                    val t = state.interpolate(now)
                    val delta = now - state.lastTime
                    state.lastTime = now
                    // Velocity follows the curve 4t - 4t^2 of the interpolated value.
                    val interpolatedDelta = t * 4.0f
                    val curve = -4.0f * t * t + interpolatedDelta
                    // With t = 0.5 the curve is 1.0, so a 16 ms delta at scale 2 moves 32 px. At t
                    // = 0 and t = 1 the curve is 0, so nothing moves.
                    val move = (delta * curve * state.scale).toInt()

                    fling.list.scrollListBy(move)
                    val field: Field = z.a
                    view.postOnAnimation(this)
                }
            }
            1 -> {
                val database = target as n_2
                val closeLock = database.a.closeLock
                // The lock covers the whole read, and the finally releases it on every path,
                // including the early return.
                closeLock.lock()

                val invalidatedTableIds: Set<Int> = try {
                    // Nothing to refresh while uninitialized, without a pending refresh or inside a transaction.
                    if (!database.a() || !database.f.compareAndSet(true, false) || database.a.inTransaction()) {
                        // Because of short-circuiting, the pending flag is consumed only when a()
                        // is true. compareAndSet lets just one run take a given pending refresh.
                        return
                    }

                    val writable = (database.a.openHelper as OpenHelper).getWritableDatabase()
                    // If setTransactionSuccessful is never reached, endTransaction rolls back both
                    // the read and the statement.
                    writable.beginTransaction()

                    try {
                        val tableIds = collectInvalidatedTables()
                        writable.setTransactionSuccessful()
                        tableIds
                    } finally {
                        writable.endTransaction()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } catch (e: SQLiteException) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
                    emptySet()
                } finally {
                    closeLock.unlock()
                }

                // Observers are not called when nothing changed or when the read failed.
                if (invalidatedTableIds.isEmpty()) {
                    return
                }

                // The loop holds the map's monitor, so entries cannot be added or removed while
                // observers are notified.
                synchronized(database.j) {
                    for (entry in database.j) {
                        entry.value.a(invalidatedTableIds)
                    }
                }
            }
            2 -> {
                ag.c(target as List<*>)
            }
            4 -> {
                val handler = target as NativeCrashHandler
                // The native record is processed only while the "native_record_lock" file lock is
                // held. If locking fails, the record is left untouched.
                if (!ap.b(NativeCrashHandler.a(handler), "native_record_lock")) {
                    al.a("[Native] Failed to lock file for handling native crash record.")
                } else {
                    if (!NativeCrashHandler.b()) {
                        NativeCrashHandler.a(handler, "false")
                    }

                    val crashBean = be.a(NativeCrashHandler.a(handler), NativeCrashHandler.c(), NativeCrashHandler.b(handler))
                    if (crashBean != null) {
                        al.a("[Native] Get crash from native record.")
                        if (!NativeCrashHandler.c(handler).a(crashBean, true)) {
                            NativeCrashHandler.c(handler).b(crashBean, false)
                        }

                        be.a(false, NativeCrashHandler.c())
                    }

                    NativeCrashHandler.a()
                    ap.c(NativeCrashHandler.a(handler), "native_record_lock")
                }
            }
            3 -> {
                au.a(target as au)
            }
            5 -> {
                val fontManager: ScreenColumnContent = target as ScreenColumnContent
                // pendingCallback is already null by the time drawableStateChanged runs.
                fontManager.pendingCallback = null
                fontManager.drawableStateChanged()
            }
            else -> {
                // Any kind outside 0–5 treats target as a Toolbar. This does nothing when the menu
                // view or its presenter is null.
                val menuView = (target as Toolbar).a
                if (menuView != null) {
                    val presenter = menuView.s
                    presenter?.hideOverflowMenu()
                }
            }
        }
    }
}
