/*
 * Concrete thumbnail that passes its file, root and modifier unchanged to FileThumbnailBase.
 */
package app.files;

import java.io.File;

public final class FileThumbnail extends FileThumbnailBase {

    public FileThumbnail(
            File file,
            File root,
            String modifier
    ) {
        super(file, root, modifier);
    }

}
