package app.files;

import kotlin.io.AccessDeniedException;
import kotlin.jvm.functions.Function2;

import java.io.File;

/**
 * Bottom-up directory node of a {@link FileWalkIterator}: yields each entry of the directory, then
 * the directory itself, then null. A directory that cannot be listed is reported to the walk's
 * onError.
 */
public final class FileNodeBottomUp extends WalkNode {
    private final FileWalkIterator iterator;
    private boolean rootVisited;
    private File[] fileList;
    private int fileIndex;

    public FileNodeBottomUp(FileWalkIterator iterator, File file) {
        super(file);
        this.iterator = iterator;
    }

    @Override
    public File nextFile() {
        if (this.fileList == null) {
            this.fileList = this.file.listFiles();
            if (this.fileList == null) {
                Function2 onError = this.iterator.walk.onError;
                if (onError != null) {
                    onError.invoke(this.file, new AccessDeniedException(this.file, null, "Cannot list files in a directory"));
                }
                this.fileList = new File[0];
            }
        }
        if (this.fileIndex < this.fileList.length) {
            return this.fileList[this.fileIndex++];
        }
        if (!this.rootVisited) {
            this.rootVisited = true;
            return this.file;
        }
        return null;
    }
}
