/*
 * Concrete FileThumbnailBase that forwards file, root and modifier unchanged, adding no behaviour.
 */
package app.files;

import java.io.File;

public final class PathThumbnail extends FileThumbnailBase {

    public PathThumbnail(
            File file,
            File root,
            String modifier
    ) {
        super(file, root, modifier);
    }
}
