package parsing;

import app.support.ScreenBoxContent;

import java.io.EOFException;

/**
 * Looks up an entry by key.
 */
public interface ContentLookup {
    ScreenBoxContent lookupEntry(String key) throws EOFException;
}
