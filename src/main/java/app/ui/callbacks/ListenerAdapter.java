package app.ui.callbacks;

import androidx.compose.runtime.State;

import N1.c_2;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

import result.EventCallback;

// Wraps one object that serves either as a callback state or as an event listener to hand out.
public final class ListenerAdapter implements EventCallback, EventListener.Factory {
    public final Object callbackState;

    public ListenerAdapter(Object obj) {
        callbackState = obj;
    }

    /**
     * Needs a State holding a c_2; any other wrapped object throws ClassCastException.
     */
    @Override
    public void onEvent(Object value) {
        ((c_2) ((State) callbackState).getValue()).invoke(value);
    }

    /**
     * Needs the wrapped object to be an EventListener, or the cast fails.
     */
    @Override
    public EventListener create(Call call) {
        return Util.asFactory((EventListener) callbackState).create(call);
    }
}
