package app.files;

import java.io.File;

/**
 * A file-system failure on file (and, where two files take part, other), with an optional
 * reason; the message names them (kotlin.io.FileSystemException).
 */
public class FileThumbnailBase extends kotlin.io.FileSystemException {

    public FileThumbnailBase(File file, File other, String reason) {
        super(file, other, reason);
    }
}
