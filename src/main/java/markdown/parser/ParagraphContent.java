package markdown.parser;

import markdown.node.LinkReferenceDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The text of an open paragraph. parseReferences takes the link reference definitions
 * ("[label]: destination 'title'") off its start into definitions.
 */
public final class ParagraphContent {
    public final StringBuilder buffer = new StringBuilder();
    public final List<LinkReferenceDefinition> definitions = new ArrayList<>();

    public void parseReferences() {
        int end;
        while ((end = parseDefinition(this.buffer)) > 0) {
            this.buffer.delete(0, end);
        }
    }

    /**
     * Parses one definition at the start of s. On success it is added to definitions and the
     * length it takes (with its line break) is returned; otherwise 0.
     */
    private int parseDefinition(CharSequence s) {
        int len = s.length();
        int i = 0;
        while (i < len && i < 3 && s.charAt(i) == ' ') {
            i++;
        }
        if (i >= len || s.charAt(i) != '[') {
            return 0;
        }
        int labelStart = ++i;
        while (i < len && s.charAt(i) != ']') {
            char c = s.charAt(i);
            if (c == '[') {
                return 0;
            }
            i += c == '\\' && i + 1 < len ? 2 : 1;
        }
        if (i >= len || i - labelStart > 999) {
            return 0;
        }
        String label = s.subSequence(labelStart, i).toString().trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
        if (label.isEmpty() || ++i >= len || s.charAt(i++) != ':') {
            return 0;
        }
        i = skipWhitespace(s, i);
        int destStart = i;
        if (i < len && s.charAt(i) == '<') {
            while (++i < len && s.charAt(i) != '>' && s.charAt(i) != '\n') {
                if (s.charAt(i) == '<') {
                    return 0;
                }
            }
            if (i >= len || s.charAt(i) != '>') {
                return 0;
            }
            i++;
        } else {
            while (i < len && !Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i == destStart) {
                return 0;
            }
        }
        int afterDest = lineEnd(s, i);
        int titleStart = skipWhitespace(s, i);
        int afterTitle = titleStart > i ? parseTitle(s, titleStart) : -1;
        int end = afterTitle >= 0 ? lineEnd(s, afterTitle) : -1;
        if (end < 0) {
            end = afterDest;
        }
        if (end < 0) {
            return 0;
        }
        this.definitions.add(new LinkReferenceDefinition(label));
        return end;
    }

    /** Skips spaces and tabs and at most one line break. */
    private static int skipWhitespace(CharSequence s, int i) {
        boolean newline = false;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\n') {
                if (newline) {
                    break;
                }
                newline = true;
            } else if (c != ' ' && c != '\t') {
                break;
            }
            i++;
        }
        return i;
    }

    /** The index after a quoted or parenthesized title starting at i, or -1. */
    private static int parseTitle(CharSequence s, int i) {
        char open = s.charAt(i);
        char close = open == '(' ? ')' : open;
        if (open != '"' && open != '\'' && open != '(') {
            return -1;
        }
        for (i++; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == close) {
                return i + 1;
            }
        }
        return -1;
    }

    /** If only spaces or tabs follow i on its line, the index after the line (and its break); else -1. */
    private static int lineEnd(CharSequence s, int i) {
        while (i < s.length() && (s.charAt(i) == ' ' || s.charAt(i) == '\t')) {
            i++;
        }
        if (i == s.length()) {
            return i;
        }
        return s.charAt(i) == '\n' ? i + 1 : -1;
    }
}
