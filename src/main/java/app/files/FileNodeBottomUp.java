package app.files;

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
            this.fileList = listFiles(this.iterator.walk.onError);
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
