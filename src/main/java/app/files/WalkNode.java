package app.files;

import java.io.File;

/**
 * Base for the directory nodes pushed by FileWalkIterator.enterDirectory.
 */
public abstract class WalkNode extends FileNode {

    public WalkNode(File file) {
        super(file);
    }

}
