/*
 * Forwards a result to the launcher held by a LauncherHolder, keeping a Compose State alongside;
 * the holder's launcher must be set before deliverResult is called.
 */
package app.ui.callbacks;

import androidx.compose.runtime.State;

import java.io.Serializable;

import launch.Launcher;

import result.RegisteredLauncher;

import y1.w;

public final class ResultCallback extends Launcher
{

    public ResultCallback(LauncherHolder holder, State state)
    {
        launcher = holder;
        resultState = state;
    }

    public final void deliverResult(Object obj)
    {
        // The cast throws ClassCastException for any result that is not Serializable, before the
        // launcher is even looked up.
        Serializable serializable = (Serializable)obj;
        RegisteredLauncher registered = launcher.launcher;
        w unit;
        if(registered != null)
        {
            registered.deliverResult(serializable);
            unit = w.a;
        } else
        {
            unit = null;
        }
        if(unit == null)
        {
            throw new IllegalStateException("Launcher has not been initialized");
        } else
        {
            return;
        }
    }

    public final State resultState;

    public final LauncherHolder launcher;
}
