/*
 * Iterable description of a file walk: start file, direction and onError callback. Each iterator()
 * call starts a separate FileWalkIterator with its own stack over these settings.
 */
package app.files;

import kotlin.jvm.functions.Function2;

import java.io.File;
import java.util.Iterator;

/**
 * Files under a start file, walked in the given direction.
 */
public final class FileWalk implements U1.j_2 {

    public final Function2 onError;
    public final CodeKeyboardActions direction;
    public final File root;

    public FileWalk(File start, CodeKeyboardActions direction, DispatchFunction onError) {
        this.root = start;
        this.direction = direction;
        this.onError = onError;
    }

    @Override
    public Iterator iterator() {
        return new FileWalkIterator(this);
    }

}
