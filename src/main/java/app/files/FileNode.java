/*
 * Base walk node over one file; nextFile returns null when exhausted.
 */
package app.files;

import java.io.File;

public abstract class FileNode {
    public final File file;

    public abstract File nextFile();

    public FileNode(File file) {
        this.file = file;
    }

}
