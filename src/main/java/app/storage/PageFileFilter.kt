/*
 * Picks directory entries for listFiles: kind 0 accepts directories, and every other kind accepts
 * regular files whose names end in .dat.
 */
package app.storage

import java.io.File
import java.io.FileFilter

class PageFileFilter(val kind: Int) : FileFilter {
    override fun accept(file: File): Boolean {
        return when (kind) {
            0 -> file.isDirectory
            1 -> { // .dat file
                file.isFile && file.name.endsWith(".dat")
            }
            else -> { // .dat file
                file.isFile && file.name.endsWith(".dat")
            }
        }
    }
}
