/*
 * Lists the Windows font directories. It reads the windir variable when it is set, otherwise it
 * probes drives C to E, and then it adds the user's local font folder. A candidate is kept only if
 * it exists and can be read.
 */
package androidx.lifecycle;

import fonts.FontLocator;

import java.io.File;
import java.util.ArrayList;

/**
 * Kind 14 finds the Windows font directories; kind 10 is an AFM ligature record, which carries no
 * data here.
 */
public final class Q_2 implements FontLocator {
    public final int kind;

    public Q_2(int kind) {
        this.kind = kind;
    }

    /** The Windows FONTS and PSFONTS directories and the user's local font directory. */
    @Override
    public ArrayList getFontDirectories() {
        ArrayList<File> directories = new ArrayList<>();
        String windir = System.getenv("windir");
        // A length over 2 makes the two-character drive prefix below valid: "C:\WINDOWS" gives
        // "C:" and so "C:\PSFONTS".
        if (windir != null && windir.length() > 2) {
            // Only a trailing "/" is trimmed; a trailing backslash stays.
            if (windir.endsWith("/")) {
                windir = windir.substring(0, windir.length() - 1);
            }
            addIfReadable(directories, new File(windir + File.separator + "FONTS"));
            addIfReadable(directories, new File(windir.substring(0, 2) + File.separator + "PSFONTS"));
        } else {
            String osName = System.getProperty("os.name");
            // An os.name ending in "NT" picks WINNT, otherwise WINDOWS.
            String windowsDirName = osName != null && osName.endsWith("NT") ? "WINNT" : "WINDOWS";
            // Each loop stops at the first readable folder, so probing adds at most one FONTS and
            // one PSFONTS directory.
            for (char drive = 'C'; drive <= 'E'; drive++) {
                if (addIfReadable(directories, new File(drive + ":" + File.separator + windowsDirName + File.separator + "FONTS"))) {
                    break;
                }
            }
            for (char drive = 'C'; drive <= 'E'; drive++) {
                if (addIfReadable(directories, new File(drive + ":" + File.separator + "PSFONTS"))) {
                    break;
                }
            }
        }
        String localAppData = System.getenv("LOCALAPPDATA");
        if (localAppData != null && !localAppData.isEmpty()) {
            addIfReadable(directories, new File(localAppData + File.separator + "Microsoft"
                    + File.separator + "Windows" + File.separator + "Fonts"));
        }
        return directories;
    }

    /**
     * Returns whether dir was added, which ends the drive loops.
     */
    private static boolean addIfReadable(ArrayList<File> directories, File dir) {
        if (dir.exists() && dir.canRead()) {
            directories.add(dir);
            return true;
        }
        return false;
    }
}
