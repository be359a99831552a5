/*
 * Walk node for a single plain file: it yields that file once, then null.
 */
package app.files;

import java.io.File;

public final class FileLeaf extends FileNode {

    public boolean visited;

    public FileLeaf(File file) {
        super(file);
    }

    @Override
    public File nextFile() {
        if (this.visited) {
            return null;
        }
        this.visited = true;
        return this.file;
    }
}
