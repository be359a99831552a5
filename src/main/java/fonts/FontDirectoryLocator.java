/*
 * Picks a fixed list of candidate font directories from the platform code, then returns only those
 * that exist and can be read, keeping the list order.
 */
package fonts;

import java.io.File;
import java.util.ArrayList;

/**
 * Font directories of one platform: 0 Android, 1 macOS, 2 OS/400, 3 other Unix.
 */
public final class FontDirectoryLocator implements FontLocator {
    public final int platform;

    public FontDirectoryLocator(int platform) {
        this.platform = platform;
    }

    @Override
    public ArrayList getFontDirectories() {
        // The property is read on each call, so the per-user candidates follow the current
        // user.home value.
        String home = System.getProperty("user.home");
        String[] candidates;
        switch (platform) {
            case 0:
                candidates = new String[]{"/system/fonts"};
                break;
            case 1:
                candidates = new String[]{home + "/Library/Fonts/", "/Library/Fonts/",
                        "/System/Library/Fonts/", "/Network/Library/Fonts/"};
                break;
            case 2:
                candidates = new String[]{home + "/.fonts", "/QIBM/ProdData/OS400/Fonts"};
                break;
            // Any code other than 0, 1 or 2, negatives included, gets the Unix list.
            default:
                candidates = new String[]{home + "/.fonts", "/usr/local/fonts", "/usr/local/share/fonts",
                        "/usr/share/fonts", "/usr/X11R6/lib/X11/fonts"};
                break;
        }
        ArrayList<File> directories = new ArrayList<>();
        for (String candidate : candidates) {
            File dir = new File(candidate);
            // Missing or unreadable candidates are dropped, so the result can be empty; a new list
            // is built on every call.
            if (dir.exists() && dir.canRead()) {
                directories.add(dir);
            }
        }
        return directories;
    }
}
