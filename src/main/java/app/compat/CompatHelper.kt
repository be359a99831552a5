/*
 * Wraps Android API 33 calls in one object marked as needing Tiramisu, so each caller must check
 * the version itself. The Bundle extensions forward to the class-checked getters. The
 * back-callback methods take untyped arguments and cast them to the dispatcher and callback types.
 * The accessibility methods read two node properties. None of the methods keep any state.
 */
package app.compat

import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.accessibility.AccessibilityNodeInfo
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.RequiresApi
import cn.com.lorderex.yibijishi.MainActivity
import java.io.Serializable

/**
 * 版本兼容层
 * 封装 API 33 新增接口，由调用方负责版本判断
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object CompatHelper {
    
    /**
     * 读取Parcelable（API 33+）
     */
    fun <T> Bundle.readParcelableCompat(key: String, clazz: Class<T>): T? {
        // The class-checked getter returns null when the key is absent or the stored value is not
        // of clazz; the other Bundle readers below work the same way.
        return getParcelable(key, clazz)
    }
    
    /**
     * 读取Parcelable数组
     */
    fun <T> Bundle.readParcelableArrayCompat(key: String, clazz: Class<T>): Array<T>? {
        return getParcelableArray(key, clazz)
    }
    
    /**
     * 读取Parcelable列表
     */
    fun <T> Bundle.readParcelableArrayListCompat(key: String, clazz: Class<T>): java.util.ArrayList<T>? {
        return getParcelableArrayList(key, clazz)
    }
    
    /**
     * 读取Serializable
     */
    fun <T : Serializable> Bundle.readSerializableCompat(key: String, clazz: Class<T>): T? {
        return getSerializable(key, clazz)
    }

    /**
     * 读取SparseParcelableArray
     */
    fun <T> Bundle.readSparseParcelableArrayCompat(key: String, clazz: Class<T>): SparseArray<T>? {
        return getSparseParcelableArray(key, clazz)
    }
    
    // ========== OnBackInvokedCallback (API 33+) ==========
    
    fun registerBackCallback(
        dispatcher: Any,
        callback: Any
    ) {
        (dispatcher as OnBackInvokedDispatcher).registerOnBackInvokedCallback(
            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
            callback as OnBackInvokedCallback
        )
    }
    
    /**
     * Like the register call above, this casts both arguments, so a value of the wrong type throws
     * ClassCastException. Pass the same callback instance that was registered at default priority.
     */
    fun unregisterBackCallback(
        dispatcher: Any,
        callback: Any
    ) {
        (dispatcher as OnBackInvokedDispatcher).unregisterOnBackInvokedCallback(
            callback as OnBackInvokedCallback
        )
    }
    
    /**
     * Accepts only the app's own activity type, not any Activity.
     */
    fun getBackDispatcher(activity: MainActivity): OnBackInvokedDispatcher {
        return activity.onBackInvokedDispatcher
    }
    
    // ========== AccessibilityNodeInfo (API 33+) ==========
    
    fun getUniqueNodeId(node: AccessibilityNodeInfo): String? {
        return node.uniqueId
    }
    
    fun isTextSelectable(node: AccessibilityNodeInfo): Boolean {
        return node.isTextSelectable
    }
}
