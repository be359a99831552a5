package app.files

import java.io.File

/**
 * Whole-folder copy and delete used when a book folder is moved between `active/` and `finished/`.
 */
object FileUtils {

    /** Copies [src] (file or folder tree) onto [dst], replacing what is there. */
    fun copyDir(src: File, dst: File): Boolean = src.copyRecursively(dst, overwrite = true)

    /** Deletes [file] and, for a folder, everything in it. */
    fun deleteFile(file: File): Boolean = file.deleteRecursively()
}
