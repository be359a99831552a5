/*
 * Supplies the Cyrillic font set: a fixed resource path, itself as the source, and the one Unicode
 * block it covers.
 */
package app.fonts;

import app.languages.FontProvider;

public class CyrillicFontProvider implements FontProvider {

    @Override
    public final Object getSource() {
        return this;
    }

    @Override
    public final String getPath() {
        return "fonts/language_cyrillic.xml";
    }

    @Override
    public final Character.UnicodeBlock[] getUnicodeBlocks() {
        // A new array is built on each call, so a caller changing it does not affect later calls.
        Character.UnicodeBlock[] unicodeBlock = new Character.UnicodeBlock[1];
        unicodeBlock[0] = Character.UnicodeBlock.CYRILLIC;
        return unicodeBlock;
    }
}
