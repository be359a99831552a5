package emoji;

import common.ByteArrayUtil;

/**
 * Loads the emoji metadata in the background and reports to {@code callbacks}.
 */
public interface ResultCallback {
    void initializeAsync(ByteArrayUtil callbacks);
}
