package app.ui.callbacks;

import activity.CancelHandle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owner of registrations that are all cancelled when it is disposed.
 */
public final class ValueFilterContinuation {
    public final CopyOnWriteArrayList<CancelHandle> cancellables = new CopyOnWriteArrayList<>();
}
