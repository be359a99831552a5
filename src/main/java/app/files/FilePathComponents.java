/*
 * Value type pairing a root file with its list of path segments; it is compared, hashed and
 * printed by both fields.
 */
package app.files;

import java.io.File;
import java.util.List;

/**
 * Root and segments of a file path.
 */
public final class FilePathComponents {
    public final File root;
    public final Object segments;

    public FilePathComponents(File root, List<? extends File> segments) {
        this.root = root;
        this.segments = segments;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof FilePathComponents) {
                FilePathComponents filePathComponents = (FilePathComponents) other;
                // Instances are equal only when both root and segments are equal, so the same
                // segments under different roots differ.
                if (this.root.equals(filePathComponents.root) && this.segments.equals(filePathComponents.segments)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The hash combines the same two fields that equals compares, so equal instances get equal
        // hashes.
        return this.segments.hashCode() + (this.root.hashCode() * 31);
    }

    public String toString() {
        return "FilePathComponents(root=" + this.root + ", segments=" + this.segments + ')';
    }
}
