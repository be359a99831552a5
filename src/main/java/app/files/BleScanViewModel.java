package app.files;

import java.io.File;

/**
 * Top-down directory node of a {@link FileWalkIterator}: yields the directory itself, then each
 * entry of it, then null. A directory that cannot be listed is reported to the walk's onError.
 */
public final class BleScanViewModel extends WalkNode {
    private final FileWalkIterator iterator;
    private boolean rootVisited;
    private File[] fileList;
    private int fileIndex;

    public BleScanViewModel(FileWalkIterator iterator, File file) {
        super(file);
        this.iterator = iterator;
    }

    @Override
    public File nextFile() {
        if (!this.rootVisited) {
            this.rootVisited = true;
            return this.file;
        }
        if (this.fileList == null) {
            this.fileList = listFiles(this.iterator.walk.onError);
        }
        return this.fileIndex < this.fileList.length ? this.fileList[this.fileIndex++] : null;
    }
}
