/*
 * Releases one resource when a Compose disposable effect ends, choosing what to do by kind: 0
 * unregisters a launcher from its registry, while 1 and any other value cancel every handle in the
 * owner's list.
 */
package app.ui.callbacks;

import activity.CancelHandle;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.concurrent.CopyOnWriteArrayList;

import result.RegisteredLauncher;

import y1.w;

public final class DisposeHandle implements DisposableEffectResult {
    public final int kind;

    public final Object owner;

    public DisposeHandle(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                RegisteredLauncher launcher;
                launcher = ((LauncherHolder) owner).launcher;
                w unit;
                if (launcher != null) {
                    launcher.registry.unregister(launcher.key);
                    unit = w.a;
                } else {
                    unit = null;
                }
                // A null launcher leaves unit null, so disposing before the holder's launcher is
                // set fails with IllegalStateException instead of returning quietly.
                if (unit != null)
                    return;
                throw new IllegalStateException("Launcher has not been initialized");
            case 1:
                // Iterating a CopyOnWriteArrayList walks a snapshot, so handles added or removed
                // while cancel runs do not disturb the loop.
                for (CancelHandle item : (CopyOnWriteArrayList<CancelHandle>) ((BackCallback) owner).cancellables) {
                    item.cancel();
                }
                break;
            default:
                for (CancelHandle item : (CopyOnWriteArrayList<CancelHandle>) ((ValueFilterContinuation) owner).cancellables) {
                    item.cancel();
                }
        }
    }
}
