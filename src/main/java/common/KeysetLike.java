package common;

import java.io.IOException;

/**
 * An object with a binary encoding.
 */
public interface KeysetLike {
    byte[] getEncoded() throws IOException;
}
