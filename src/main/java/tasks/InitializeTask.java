package tasks;

import app.support.ConfigHelper;

import common.ByteArrayUtil;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Background load of the emoji metadata. No emoji font provider is bundled, so the load reports
 * failure to the callbacks; the executor is shut down either way.
 */
public final class InitializeTask implements Runnable {
    public final ConfigHelper loader;

    public final ByteArrayUtil callbacks;

    public final ThreadPoolExecutor executor;

    public final int kind;

    public InitializeTask(ConfigHelper loader, ByteArrayUtil callbacks, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            callbacks.onFailed(new RuntimeException("EmojiCompat font provider not available on this device."));
        } finally {
            executor.shutdown();
        }
    }
}
