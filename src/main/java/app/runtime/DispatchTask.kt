/*
 * Runs one of several deferred jobs chosen by kind, casting target to the type that kind expects,
 * so a mismatched target fails with ClassCastException. Kind 0 advances a list fling by one
 * animation frame and reposts itself while the fling lasts. Kind 1 reads Room's invalidated-table
 * log inside a transaction and then notifies observers. Kind 5 clears a pending callback and
 * refreshes drawable state, and any unlisted kind hides a Toolbar overflow menu. Kind 2 hands a
 * list to a batch reporter, and kinds 3 and 4 throw.
 */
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
import com.tencent.bugly.proguard.SlaBatchReport
import java.lang.reflect.Field
import sqlhelper.OpenHelper
import sqlquery.SimpleQuery
import widget.ScreenColumnContent

class DispatchTask(val target: Any, val kind: Int) : Runnable {

    /**
     * Returns the first-column ids of every row flagged invalidated, and runs database.cleanupStatement only when
     * at least one was found. Kind 1 calls this inside its transaction, so the read and the
     * statement commit together.
     */
    fun collectInvalidatedTables(): Set<Int> {
        val database = target as n_2
        val invalidatedTableIds = buildSet {
            database.database.query(SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
                while (cursor.moveToNext()) {
                    add(cursor.getInt(0))
                }
            }
        }
        if (invalidatedTableIds.isNotEmpty()) {
            checkNotNull(database.cleanupStatement)
            val statement = database.cleanupStatement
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

                if (fling.flinging) {
                    // A finish time of -1 keeps the stop test below from firing until a finish
                    // time is set.
                    if (fling.needsStart) {
                        fling.needsStart = false
                        val now = AnimationUtils.currentAnimationTimeMillis()
                        state.startTime = now
                        state.finishTime = -1
                        state.lastTime = now
                        state.deceleration = 0.5f
                    }

                    // The fling stops without reposting once finishDelay has passed after the
                    // finish time, or when canFling reports false. Here && binds tighter than ||.
                    if (state.finishTime > 0 && AnimationUtils.currentAnimationTimeMillis() > state.finishTime + state.finishDelay || !fling.canFling()) {
                        fling.flinging = false
                        return
                    }

                    // A single ACTION_CANCEL reaches the view each time the flag is set, before
                    // that frame's scroll step.
                    if (fling.needsCancelEvent) {
                        fling.needsCancelEvent = false
                        val now = SystemClock.uptimeMillis()
                        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                        view.onTouchEvent(event)
                        event.recycle()
                    }

                    // lastTime is nonzero after the start block, so this only fires if the state
                    // was never started.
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
                    // Example: t = 0.5 gives curve 2 - 1 = 1, so 16 ms at scale 10 moves 160. At t
                    // = 0 or t = 1 the curve is 0, and the frame moves nothing.
                    val move = (delta * curve * state.scale).toInt()

                    fling.list.scrollListBy(move)
                    val field: Field = z.a
                    // Reposting runs this same task on the next animation frame, looping until
                    // flinging is false.
                    view.postOnAnimation(this)
                }
            }
            1 -> {
                val database = target as n_2
                val closeLock = database.database.getCloseLock()
                // The lock is held across the initialization check and the read, and it is
                // released in the finally below.
                closeLock.lock()

                val invalidatedTableIds: Set<Int> = try {
                    // Nothing to refresh while uninitialized, without a pending refresh or inside a transaction.
                    if (!database.ensureInitialization() || !database.pendingRefresh.compareAndSet(true, false) || database.database.inTransaction()) {
                        // Because of short-circuiting, the pending flag is consumed only when ensureInitialization()
                        // is true. compareAndSet lets just one run take a given pending refresh.
                        return
                    }

                    val writable = (database.database.openHelper as OpenHelper).writableDatabase
                    // endTransaction in the finally rolls back unless setTransactionSuccessful was
                    // reached.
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

                if (invalidatedTableIds.isEmpty()) {
                    return
                }

                // Observers are notified after the close lock is released, while holding the map's
                // monitor, so the iteration does not overlap other code synchronized on the map.
                synchronized(database.observerMap) {
                    for (entry in database.observerMap) {
                        entry.value.notifyByTableInvalidStatus(invalidatedTableIds)
                    }
                }
            }
            2 -> {
                // The cast only checks that target is a List, not its element type.
                SlaBatchReport.report(target as List<*>)
            }
            4 -> {
                // Cut: Bugly's NativeCrashHandler record handling needs its package-private static
                // accessors, which Kotlin cannot call from outside com.tencent.bugly.
                throw UnsupportedOperationException("NativeCrashHandler record handling is not compiled in")
            }
            3 -> {
                // Cut: au.a(au) is package-private in Bugly and cannot be called from here.
                throw UnsupportedOperationException("Bugly au.a(au) is not compiled in")
            }
            5 -> {
                val fontManager: ScreenColumnContent = target as ScreenColumnContent
                // The callback is cleared before drawableStateChanged runs, so that call sees no
                // pending callback.
                fontManager.pendingCallback = null
                fontManager.drawableStateChanged()
            }
            else -> {
                (target as Toolbar).hideOverflowMenu()
            }
        }
    }
}
