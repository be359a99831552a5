package androidx.core.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Reflection handle the view compat code caches once: View's minimum-height field, or null where
 * the platform does not have it.
 */
public final class z {
    public static Field a;

    static {
        try {
            a = View.class.getDeclaredField("mMinHeight");
            a.setAccessible(true);
        } catch (ReflectiveOperationException | RuntimeException e) {
            a = null;
        }
    }
}
