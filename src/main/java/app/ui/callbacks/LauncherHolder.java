package app.ui.callbacks;

import result.RegisteredLauncher;

/**
 * Holds the launcher once it is registered; null until then.
 */
public final class LauncherHolder {
    public RegisteredLauncher launcher;
}
