/*
 * On each back press, reads the held State's current value, casts it to a_2 and invokes it, so the
 * latest stored value runs.
 */
package app.ui.callbacks;

import activity.WriteHelper;

import androidx.compose.runtime.State;

import N1.a_2;

public final class BackCallback extends WriteHelper {
    public final State enabledState;

    public BackCallback(boolean enabled, State state) {
        super(enabled);
        this.enabledState = state;
    }

    @Override
    public final void onBackPressed() {
        ((a_2) this.enabledState.getValue()).invoke();
    }
}
