package fonts;

import java.util.ArrayList;

/**
 * Finds the directories that hold the system's fonts.
 */
public interface FontLocator {
    /** The existing, readable font directories ({@link java.io.File} elements). */
    ArrayList getFontDirectories();
}
