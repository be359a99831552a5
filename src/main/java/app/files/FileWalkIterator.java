/*
 * Depth-first walk. A deque used as a stack holds one node per directory being walked. a() pops
 * exhausted nodes and pushes a node for each subdirectory it meets, until some node yields a file.
 * It then stores that file in b and sets a to 1, or sets a to 2 once the stack is empty.
 */
package app.files;

import java.io.File;
import java.util.ArrayDeque;

/**
 * Iterator over the files of a {@link FileWalk}, walking directories with a stack.
 */
public final class FileWalkIterator extends z1.b_2 {

    public final ArrayDeque stack;
    public final FileWalk walk;

    @Override
    public void a() {
        File nextRoot;
        File rootDir;
        while (true) {
            ArrayDeque stackTopIterator = this.stack;
            FileNode lastFileNode = (FileNode) stackTopIterator.peek();
            if (lastFileNode == null) {
                nextRoot = null;
                break;
            }
            // A directory node returning its own file, or any non-directory, is returned directly.
            // Any other directory gets its own node pushed first, so its contents come from that
            // node.
            nextRoot = lastFileNode.nextFile();
            if (nextRoot == null) {
                // This node is exhausted, so it is popped and the walk resumes with its parent.
                stackTopIterator.removeFirst();
                continue;
            }
            rootDir = lastFileNode.file;
            if (nextRoot.equals(rootDir) || !nextRoot.isDirectory() || stackTopIterator.size() >= Integer.MAX_VALUE) {
                break;
            }
            stackTopIterator.addFirst(enterDirectory(nextRoot));
        }

        File nextFile = nextRoot;
        if (nextFile != null) {
            this.b = nextFile;
            this.a = 1;
        } else {
            this.a = 2;
        }
    }

    public FileWalkIterator(FileWalk fileWalk) {
        this.walk = fileWalk;
        this.stack = new ArrayDeque();
        File rootDir = fileWalk.root;
        if (rootDir.isDirectory()) {
            stack.addFirst(enterDirectory(rootDir));
        } else if (rootDir.isFile()) {
            File rootFile = rootDir;
            stack.addFirst(new FileLeaf(rootFile));
        } else {
            // A start that is neither a directory nor a file yields no elements.
            this.a = 2;
        }
    }

    public WalkNode enterDirectory(File file) {
        // Direction ordinal 0 picks BleScanViewModel nodes; any other ordinal picks
        // FileNodeBottomUp.
        return this.walk.direction.ordinal() != 0 ? (WalkNode) new FileNodeBottomUp(this, file) : new BleScanViewModel(
                this, file);
    }

}
