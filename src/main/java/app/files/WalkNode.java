package app.files;

import kotlin.io.AccessDeniedException;
import kotlin.jvm.functions.Function2;

import java.io.File;

/**
 * Base for the directory nodes pushed by FileWalkIterator.enterDirectory.
 */
public abstract class WalkNode extends FileNode {

    public WalkNode(File file) {
        super(file);
    }

    /**
     * Lists this directory. One that cannot be listed is reported to onError (the walk's, may be
     * null) and has no entries.
     */
    protected File[] listFiles(Function2 onError) {
        File[] files = this.file.listFiles();
        if (files == null) {
            if (onError != null) {
                onError.invoke(this.file, new AccessDeniedException(this.file, null, "Cannot list files in a directory"));
            }
            files = new File[0];
        }
        return files;
    }

}
