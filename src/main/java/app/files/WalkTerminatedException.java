package app.files;

import java.io.File;

/**
 * Thrown to stop a copy walk when its error handler answers TERMINATE.
 */
public final class WalkTerminatedException extends FileThumbnailBase {

    public WalkTerminatedException(File file, File other, String reason) {
        super(file, other, reason);
    }
}
