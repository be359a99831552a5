package androidx.lifecycle;

import androidx.savedstate.SavedStateRegistryOwner;

/**
 * Saved-state helpers for activities and fragments.
 */
public final class J_2 {
    private J_2() {
    }

    /**
     * Enables SavedStateHandle support on {@code owner}, which must be both a saved-state registry
     * owner and a view-model store owner.
     */
    public static void e(Object owner) {
        enable(owner);
    }

    @SuppressWarnings("unchecked")
    private static <T extends SavedStateRegistryOwner & ViewModelStoreOwner> void enable(Object owner) {
        SavedStateHandleSupport.enableSavedStateHandles((T) owner);
    }
}
