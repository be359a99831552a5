/*
 * Bundles many unrelated helpers in one class whose behavior depends on what the public value
 * field holds and, in a few methods, on the kind number each constructor sets. Constructors fill
 * value with different things: a HashMap of numeric entries for the parameter getters, a buffered
 * stream for the AFM font-metrics parser, a parsed XML root element for the symbol and formula
 * mapping loaders, or an ArrayList for add and addSpread. A view serves the focus and keyboard
 * helpers, and menu, font-locator and profile-installer objects serve the callback methods. A
 * method works only when value holds the type it casts to, so each method must be paired with the
 * matching constructor or assignment. The AFM parser drives readToken, readLine, readInt and
 * readFloat in sequence, and all of them share one stream position.
 */
package app.support;

import afm.AfmCharMetric;
import afm.AfmFont;

import common.ByteArrayUtil;
import common.ConfigParseException;

import config.ConfigSource;

import defaults.DefaultConfig;

import dispatch.DispatchListener;

import emoji.NamedThreadFactory;
import emoji.ResultCallback;

import fonts.FontDirectoryLocator;
import fonts.FontLocator;

import geom.AfmBBox;

import keys.KeyParams;

import markdown.parser.ParagraphParser;

import menu.MenuEntry;
import menu.MenuHost;
import menu.MenuLeaf;
import menu.MenuNode;
import menu.MenuRequest;
import menu.MenuStateListener;

import parsing.ContentLookup;
import parsing.ParserSource;

import prefs.BlePreferences;

import startup.InitializerCallback;

import app.ble.DelayedAction;
import tasks.InitializeTask;

import widget.ContentSource;
import widget.MenuBinding;
import widget.ValueFilterContinuation;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.G_2;
import androidx.lifecycle.Q_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.tom_roush.pdfbox.android.PDFBoxConfig;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements several callback interfaces at once, but each override casts value to the one type it
 * needs, so an instance is only usable through the interfaces that match what was stored in it.
 */
public class ConfigHelper implements ContentLookup, ResultCallback, InitializerCallback, ValueFilterContinuation, MenuStateListener, ContentSource, DispatchListener, TextInputHook {
    // kind selects the role this instance plays; value holds the state for that role
    public final int kind;
    /**
     * Methods cast this field without checking, for example findEntry to HashMap, readToken to
     * BufferedInputStream and scheduleShow to MenuHost, so a value of another type makes those
     * calls throw ClassCastException.
     */
    public Object value;

    /**
     * Sets only kind; value stays null, which listFontFiles treats as a cue to pick a font locator
     * and which hideKeyboard and requestFocusView treat as nothing to do.
     */
    public ConfigHelper(char marker, int kind) {
        this.kind = kind;
    }

    /**
     * Consumes the token that must close each CharMetrics command. A missing token and a wrong one
     * raise different IOException messages: a line ending "WX 250" fails with the
     * missing-semicolon message, while "WX 250 B" fails naming 'B'.
     */
    public static void expectSemicolon(StringTokenizer tokenizer) throws IOException {
        if (!tokenizer.hasMoreTokens()) {
            throw new IOException("CharMetrics is missing a semicolon after a command");
        }
        String token = tokenizer.nextToken();
        if (!";".equals(token)) {
            throw new IOException("Error: Expected semicolon in stream actual='" + token + '\'');
        }
    }

    /**
     * Walks the directory depth first and appends the URI of every matching font file to ttfList,
     * which the caller owns and which keeps growing across recursive calls; a path that is not a
     * directory adds nothing.
     */
    public static void collectFontFiles(File directory, ArrayList<URI> ttfList) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles gives null when the directory cannot be read, so such a directory is
            // skipped rather than failing the whole walk.
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // Subdirectories whose names begin with a dot are not entered, so hidden
                        // folders are never searched.
                        if (!file.getName().startsWith(".")) {
                            collectFontFiles(file, ttfList);
                        }
                    } else {
                        if (PDFBoxConfig.isDebugEnabled()) {
                            file.toString();
                        }
                        // Lowercasing with Locale.US makes the extension test case-insensitive
                        // regardless of the default locale, so "Arial.TTF" becomes "arial.ttf" and
                        // matches.
                        String fileName = file.getName().toLowerCase(Locale.US);
                        // Accepts the four listed extensions but rejects any name starting with
                        // "fonts.", so "fonts.ttf" is left out even though its extension matches.
                        if (((fileName.endsWith(".ttf") || fileName.endsWith(".otf") || fileName.endsWith(".pfb") || fileName.endsWith(".ttc")) && !fileName.startsWith("fonts."))) {
                            if (PDFBoxConfig.isDebugEnabled()) {
                                file.toString();
                            }
                            ttfList.add(file.toURI());
                        }
                    }
                }
            }
        }
    }

    /**
     * Only space (32), tab (9), carriage return (13) and line feed (10) count; end of stream (-1)
     * does not, which is what ends the skip loops in readToken and readLine when input runs out.
     */
    public static boolean isWhitespace(int ch) {
        return ch == 32 || ch == 9 || ch == 13 || ch == 10;
    }

    /**
     * Calls close(false) on a leaf node's menu source before notifying the listener held by the
     * MenuBinding in value; a null listener just skips the notification.
     */
    @Override
    public void onCloseMenu(MenuNode menuNode, boolean closeAll) {
        if (menuNode instanceof MenuLeaf) {
            ((MenuLeaf) menuNode).menu.getSource().close(false);
        }
        MenuStateListener menuListener = ((MenuBinding) this.value).listener;
        if (menuListener != null) {
            menuListener.onCloseMenu(menuNode, closeAll);
        }
    }

    /**
     * Runs InitializeTask on a pool with at most one thread made by the EmojiCompatInitializer
     * factory, handing the task both the callbacks and the executor itself.
     */
    @Override
    public void initializeAsync(ByteArrayUtil callbacks) {
        NamedThreadFactory emojiCompatThreadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // Zero core threads, a maximum of one and an unbounded deque mean queued tasks run one at
        // a time in submission order, and the worker ends after 15 idle seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), emojiCompatThreadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new InitializeTask(this, callbacks, executor, 1));
    }

    /**
     * Returns false without asking the listener when the opened node is the binding's own root;
     * otherwise returns the listener's answer, or false when there is no listener.
     */
    @Override
    public boolean onOpenSubMenu(MenuNode children) {
        MenuBinding menuBinding = (MenuBinding) this.value;
        if (children == menuBinding.root) {
            return false;
        }
        MenuStateListener menuListener = menuBinding.listener;
        if (menuListener != null) {
            return menuListener.onOpenSubMenu(children);
        }
        return false;
    }

    /**
     * Maps the profile installer's numeric result to its constant name, logs only the failure
     * results that carry an exception, then always records the code on the ProfileInstallReceiver
     * held in value.
     */
    @Override
    public void onInstallResult(int resultCode, Object throwable) {
        String resultCodeName;
        switch (resultCode)
        {
            case 1: resultCodeName = "RESULT_INSTALL_SUCCESS";
                break;
            case 2: resultCodeName = "RESULT_ALREADY_INSTALLED";
                break;
            case 3: resultCodeName = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4: resultCodeName = "RESULT_NOT_WRITABLE";
                break;
            case 5: resultCodeName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6: resultCodeName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7: resultCodeName = "RESULT_IO_EXCEPTION";
                break;
            case 8: resultCodeName = "RESULT_PARSE_EXCEPTION";
                break;
            case 10: resultCodeName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11: resultCodeName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            // Code 9 and anything outside 1 to 11 get an empty name; since only 6, 7 and 8 are
            // logged, that empty name is never printed.
            default: resultCodeName = "";
                break;
        }
        // Only baseline-profile-not-found, I/O and parse failures are logged as errors with the
        // throwable; for every other code the throwable argument is neither cast nor used.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8)
        {
            String tag = "ProfileInstaller";
            Log.e(tag, resultCodeName, (Throwable) throwable);
        }
        ((ProfileInstallReceiver) this.value).setResultCode(resultCode);
    }

    /**
     * With kind 22 the key is ignored and the first box of the BoxList in value is returned; every
     * other kind looks the key up in the BoxDirectory in value.
     */
    @Override
    public ScreenBoxContent lookupEntry(String key) throws EOFException {
        switch (this.kind) {
            case 22:
                return ((BoxList) this.value).getBox(0);
            default:
                return ((BoxDirectory) this.value).findBox(key);
        }
    }

    /**
     * Cancels every pending show, finds menuNode among the host's entries, and posts a G_2 task
     * 200 ms ahead carrying the entry after it. Posting with menuNode as the token lets cancelShow
     * remove just this request later.
     */
    @Override
    public void scheduleShow(MenuNode menuNode, MenuRequest menuRequest) {
        MenuHost menuHost = (MenuHost) this.value;
        Handler handler = menuHost.handler;
        MenuEntry noEntry = null;
        // A null token removes all callbacks and messages on this handler, not only those for
        // menuNode, so at most one show is pending after this method.
        handler.removeCallbacksAndMessages(null);
        ArrayList menuBindings = menuHost.entries;
        int count = menuBindings.size();

        // Linear search by reference equality; index becomes -1 when menuNode is not in the list.
        int index = 0;
        while (true) {
            if (index >= count) {
                index = -1;
                break;
            }
            if (menuNode == ((MenuEntry) menuBindings.get(index)).node) {
                break;
            }
            ++index;
        }

        // An unknown node schedules nothing, yet the earlier removal has still cleared any pending
        // show.
        if (index == -1) {
            return;
        }

        // The entry after the match is passed along, or null when the match is last: with three
        // entries and menuNode at index 2, index becomes 3, which is not below size 3, so null is
        // used.
        ++index;
        MenuEntry menuBinding = index < menuBindings.size() ? (MenuEntry) menuBindings.get(index) : noEntry;
        // The deadline is based on uptimeMillis because Handler.postAtTime measures its time
        // argument on that clock.
        handler.postAtTime(new G_2(this, menuBinding, menuRequest, menuNode), menuNode, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Appends to the ArrayList in value, as created by the int-size constructor.
     */
    public void add(Object element) {
        ((ArrayList) this.value).add(element);
    }

    /**
     * Removes only callbacks posted with menuNode as the token, which is how scheduleShow posts,
     * so work posted under other tokens survives.
     */
    @Override
    public void cancelShow(MenuNode menuNode, MenuItem menuItem) {
        ((MenuHost) this.value).handler.removeCallbacksAndMessages(menuNode);
    }

    /**
     * Appends the contents of an array, Collection, Iterable or Iterator to the list in value;
     * null and empty arrays add nothing, and any other type throws UnsupportedOperationException
     * naming its class.
     */
    public void addSpread(Object spread) {
        ArrayList spreadList = (ArrayList) this.value;
        if (spread == null) {
            return;
        }

        // Branches are tested in order, so a Collection takes the bulk addAll path before the
        // general Iterable loop; an array of length 3 grows capacity once to size plus 3 before
        // its elements are added.
        if (spread instanceof Object[]) {
            if (!(((Object[]) spread).length > 0)) {
                return;
            }
            spreadList.ensureCapacity(spreadList.size() + ((Object[]) spread).length);
            Collections.addAll(spreadList, (Object[]) spread);
        } else if (spread instanceof Collection) {
            spreadList.addAll((Collection) spread);
        } else if (spread instanceof Iterable) {
            for (Object element : (Iterable) spread) {
                spreadList.add(element);
            }
        } else if (spread instanceof Iterator) {
            // The Iterator is drained by this call, so the caller cannot reuse it afterwards.
            Iterator iterator = (Iterator) spread;
            while (iterator.hasNext()) {
                Object element = iterator.next();
                spreadList.add(element);
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread ".concat(String.valueOf(spread.getClass())));
        }
    }

    /**
     * Picks a platform font locator the first time and caches it in value, then gathers font file
     * URIs from every directory that locator reports; later calls reuse the cached locator but
     * build a fresh list.
     */
    public ArrayList<URI> listFontFiles() {
        FontLocator fontDirFinder = (FontLocator) this.value;
        if (fontDirFinder == null) {
            // A java.vendor of "The Android Project" selects locator 0 before any os.name check is
            // made.
            String vendor = System.getProperty("java.vendor");
            if (vendor.equals("The Android Project")) {
                fontDirFinder = new FontDirectoryLocator(0);
            } else {
                String osName = System.getProperty("os.name");
                // os.name prefixes decide the rest: Windows gets Q_2(14), while Mac, OS/400 and
                // all other systems get FontDirectoryLocator with 1, 2 and 3.
                if (osName.startsWith("Windows")) {
                    fontDirFinder = new Q_2(14);
                } else if (osName.startsWith("Mac")) {
                    fontDirFinder = new FontDirectoryLocator(1);
                } else if (osName.startsWith("OS/400")) {
                    fontDirFinder = new FontDirectoryLocator(2);
                } else {
                    fontDirFinder = new FontDirectoryLocator(3);
                }
            }
            // Caching here means the vendor and OS lookups happen only while value is null.
            this.value = fontDirFinder;
        }

        ArrayList directories = ((FontLocator) this.value).getFontDirectories();
        ArrayList<URI> ttfList = new ArrayList<>();
        int directoriesSize = directories.size();
        int iteratorIndex = 0;
        // Directories are walked in the order returned, so the result lists fonts grouped by
        // directory in that order.
        while (iteratorIndex < directoriesSize) {
            Object elementAtIterator = directories.get(iteratorIndex);
            ++iteratorIndex;
            collectFontFiles((File) elementAtIterator, ttfList);
        }
        return ttfList;
    }

    /**
     * Returns the entry's own values list, not a copy, when it has at least one value; a missing
     * key or empty list yields defaultList.
     */
    public List getList(String key, List defaultList) {
        NumberEntry entry = this.findEntry(key);
        if (entry != null) {
            ArrayList values = entry.values;
            if (!values.isEmpty()) {
                return values;
            }
        }
        return defaultList;
    }

    /**
     * Reads the first value of the entry as a 0/1 flag. A missing key or empty list gives false
     * with no warning; Integer 1 gives true and Integer 0 false, while anything else, such as
     * Integer 2 or Float 1.0, logs a warning and gives false.
     */
    public Boolean getSetting(String parameterName) {
        NumberEntry entry = this.findEntry(parameterName);
        boolean result = false;
        if (entry != null) {
            ArrayList values = entry.values;
            if (!values.isEmpty()) {
                Boolean decoded = Boolean.FALSE;
                Number number = (Number) values.get(0);
                if (number instanceof Integer && (number.intValue() == 0 || number.intValue() == 1)) {
                    decoded = number.intValue() == 1;
                } else {
                    Log.w("PdfBox-Android", "Expected boolean, got " + number + ", returning default " + decoded);
                }
                result = decoded;
            }
        }
        return result;
    }

    /**
     * Returns running totals of the entry's values, e.g. [3, 4, 5] becomes [3, 7, 12]; the sums go
     * into a copy, so the stored list is untouched, and a missing key or empty list returns null
     * rather than an empty list.
     */
    public List getAggregateParameterValues(String parameterName) {
        NumberEntry numericParam = this.findEntry(parameterName);
        if (numericParam != null) {
            ArrayList values = numericParam.values;
            if (!values.isEmpty()) {
                ArrayList aggregate = new ArrayList<>(values);
                // Each slot adds its original value to the already summed previous slot using
                // intValue, which truncates: [1.5, 2.7] yields [1.5, 3], since the first slot is
                // never converted.
                for (int i = 1; i < aggregate.size(); i++) {
                    Number previous = (Number) aggregate.get(i - 1);
                    Number current = (Number) aggregate.get(i);
                    aggregate.set(i, current.intValue() + previous.intValue());
                }
                return aggregate;
            }
        }
        return null;
    }

    /**
     * Requires value to be a HashMap keyed by parameter name; an absent key gives null, which
     * every getter above treats as "use the default".
     */
    public NumberEntry findEntry(String key) {
        return (NumberEntry) ((HashMap) this.value).get(key);
    }

    /**
     * Only the first value counts, and the empty check runs first so getValue(0) is never asked
     * for a missing element.
     */
    public Number getNumericParam(String parameterName, Number defaultValue) {
        NumberEntry numericParam = this.findEntry(parameterName);
        if (numericParam != null && !numericParam.values.isEmpty()) {
            return numericParam.getValue(0);
        }
        return defaultValue;
    }

    /**
     * Yields the ParagraphParser's own buffer only when it holds text; an empty buffer or any
     * other source gives null, so callers test for null instead of length.
     */
    public StringBuilder getParagraphBuffer() {
        ParserSource parserSource = (ParserSource) this.value;
        if (parserSource instanceof ParagraphParser) {
            StringBuilder innerBuilder = ((ParagraphParser) parserSource).state.buffer;
            if (innerBuilder.length() != 0) {
                return innerBuilder;
            }
        }
        return null;
    }

    /**
     * Asks the input method manager ("input_method" is the platform's service name for it) to hide
     * the soft keyboard for the view's window; a null value does nothing.
     */
    public void hideKeyboard() {
        View host = (View) this.value;
        if (host != null) {
            ((InputMethodManager) host.getContext().getSystemService("input_method"))
                    .hideSoftInputFromWindow(host.getWindowToken(), 0);
        }
    }

    /**
     * Parses the AFM stream held in value into an AfmFont. After the header word and version it
     * reads key/value entries until EndFontMetrics; kept keys are stored on the result, and the
     * rest are read and dropped so the stream stays aligned with the next key.
     */
    public AfmFont parseAfm() throws IOException {
        AfmFont result = new AfmFont();
        ArrayList<AfmCharMetric> charMetrics = null;
        boolean charMetricsRead = false;
        final String sStartFontMetrics = "StartFontMetrics";

        String startFontMetrics = readToken();
        if (!(sStartFontMetrics.equals(startFontMetrics))) {
            throw new IOException("Error: The AFM file should start with StartFontMetrics and not '" + startFontMetrics + '\'');
        }

        // the number following StartFontMetrics is read and ignored
        readFloat();
        // Each pass consumes exactly one key and its arguments, so reading a key with the wrong
        // reader (single token versus whole line) would shift every later key.
        while (true) {
            String key = readToken();

            // EndFontMetrics is the normal exit; an unknown key after the character metrics is the
            // only other one.
            if ("EndFontMetrics".equals(key)) {
                break;
            } else {
                final String sFontName = "FontName";
                final String sFullName = "FullName";
                final String sFamilyName = "FamilyName";
                final String sWeight = "Weight";
                final String sFontBBox = "FontBBox";
                final String sVersion = "Version";
                final String sNotice = "Notice";
                final String sEncodingScheme = "EncodingScheme";
                final String sMappingScheme = "MappingScheme";
                final String sEscChar = "EscChar";
                final String sCharacterSet = "CharacterSet";
                final String sCharacters = "Characters";
                final String sIsBaseFont = "IsBaseFont";
                final String sVVector = "VVector";
                final String sIsFixedV = "IsFixedV";
                final String sCapHeight = "CapHeight";
                final String sXHeight = "XHeight";
                final String sAscender = "Ascender";
                final String sDescender = "Descender";
                final String sStdHW = "StdHW";
                final String sStdVW = "StdVW";
                final String sComment = "Comment";
                final String sUnderlinePosition = "UnderlinePosition";
                final String sUnderlineThickness = "UnderlineThickness";
                final String sItalicAngle = "ItalicAngle";
                final String sCharWidth = "CharWidth";
                final String sIsFixedPitch = "IsFixedPitch";
                final String sStartCharMetrics = "StartCharMetrics";

                // we know we just have key value unless we encounter
                // StartCharMetrics in which case we have more complicated parsing.
                if (sFontName.equals(key)) {
                    // readLine keeps the rest of the line, so names with spaces such as "Times
                    // Roman" stay whole, where readToken would stop at the first space.
                    result.fontName = readLine();
                } else if (sFullName.equals(key)) {
                    readLine();
                } else if (sFamilyName.equals(key)) {
                    result.familyName = readLine();
                } else if (sWeight.equals(key)) {
                    readLine();
                } else if (sFontBBox.equals(key)) {
                    // Coordinates arrive in lower-left x, lower-left y, upper-right x, upper-right
                    // y order.
                    AfmBBox bBox = new AfmBBox();
                    bBox.llx = readFloat();
                    bBox.lly = readFloat();
                    bBox.urx = readFloat();
                    bBox.ury = readFloat();
                    result.fontBBox = bBox;
                } else if (sVersion.equals(key)) {
                    readLine();
                } else if (sNotice.equals(key)) {
                    readLine();
                } else if (sEncodingScheme.equals(key)) {
                    result.encodingScheme = readLine();
                } else if (sMappingScheme.equals(key)) {
                    readInt();
                } else if (sEscChar.equals(key)) {
                    readInt();
                } else if (sCharacterSet.equals(key)) {
                    result.characterSet = readLine();
                } else if (sCharacters.equals(key)) {
                    readInt();
                } else if (sIsBaseFont.equals(key)) {
                    // Boolean keys are consumed as single tokens and discarded; parseBoolean
                    // returns false for anything but "true" in any letter case, so these cannot
                    // throw.
                    Boolean.parseBoolean( readToken() );
                } else if (sVVector.equals(key)) {
                    readFloat();
                    readFloat();
                } else if (sIsFixedV.equals(key)) {
                    Boolean.parseBoolean( readToken() );
                } else if (sCapHeight.equals(key)) {
                    result.capHeight = readFloat();
                } else if (sXHeight.equals(key)) {
                    result.xHeight = readFloat();
                } else if (sAscender.equals(key)) {
                    result.ascender = readFloat();
                } else if (sDescender.equals(key)) {
                    result.descender = readFloat();
                } else if (sStdHW.equals(key)) {
                    readFloat();
                } else if (sStdVW.equals(key)) {
                    readFloat();
                } else if (sComment.equals(key)) {
                    String comment = readLine();
                    result.comments.add( comment );
                } else if (sUnderlinePosition.equals(key)) {
                    readFloat();
                } else if (sUnderlineThickness.equals(key)) {
                    readFloat();
                } else if (sItalicAngle.equals(key)) {
                    result.italicAngle = readFloat();
                } else if (sCharWidth.equals(key)) {
                    readFloat();
                    readFloat();
                } else if (sIsFixedPitch.equals(key)) {
                    Boolean.parseBoolean( readToken() );
                } else if (sStartCharMetrics.equals(key)) {
                    // The count read here fixes how many metric lines are parsed before
                    // EndCharMetrics is expected.
                    int countMetric = readInt();
                    charMetrics = new ArrayList<AfmCharMetric>(countMetric);

                    // Each metric line is a run of semicolon-terminated commands. StringTokenizer
                    // splits only on whitespace, so "C 32 ; WX 250 ;" parses, but "C 32;" fails
                    // because "32;" is not a number.
                    for (int i=0; i<countMetric; i++) {
                        AfmCharMetric metric = new AfmCharMetric();
                        metric.ligatures = new ArrayList<>();
                        String cmLine = readLine();
                        StringTokenizer cmLineTokenizer = new StringTokenizer(cmLine);
                        try {
                            while (cmLineTokenizer.hasMoreTokens()) {
                                final String sC = "C";
                                final String sCH = "CH";
                                final String sWX = "WX";
                                final String sW0X = "W0X";
                                final String sW1X = "W1X";
                                final String sWY = "WY";
                                final String sW0Y = "W0Y";
                                final String sW1Y = "W1Y";
                                final String sW = "W";
                                final String sW0 = "W0";
                                final String sW1 = "W1";
                                final String sVV = "VV";
                                final String sN = "N";
                                final String sB = "B";
                                final String sL = "L";

                                // Commands may come in any order, and a later C or CH on the same
                                // line overwrites an earlier code.
                                String command = cmLineTokenizer.nextToken();
                                if (command.equals(sC)) {
                                    metric.code = Integer.parseInt(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sCH)) {
                                    String hexVal = cmLineTokenizer.nextToken();
                                    if (hexVal.startsWith("<") && hexVal.endsWith(">")) {
                                        hexVal = hexVal.substring(1, hexVal.length() - 1);
                                    }
                                    // The code is read in base 16 without its angle brackets, so
                                    // "<20>" gives 32.
                                    metric.code = Integer.parseInt(hexVal, 16);
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sWX)) {
                                    metric.width = Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW0X)) {
                                    // W0X, W1X, W0Y, W1Y, W, W0, W1 and VV have their numbers
                                    // parsed only to check and skip them; none of these values is
                                    // kept.
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW1X)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sWY)) {
                                    metric.widthY = Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW0Y)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW1Y)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW0)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sW1)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sVV)) {
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    Float.parseFloat(cmLineTokenizer.nextToken());
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sN)) {
                                    metric.name = cmLineTokenizer.nextToken();
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sB)) {
                                    AfmBBox bBox = new AfmBBox();
                                    bBox.llx = Float.parseFloat(cmLineTokenizer.nextToken());
                                    bBox.lly = Float.parseFloat(cmLineTokenizer.nextToken());
                                    bBox.urx = Float.parseFloat(cmLineTokenizer.nextToken());
                                    bBox.ury = Float.parseFloat(cmLineTokenizer.nextToken());
                                    metric.bbox = bBox;
                                    expectSemicolon(cmLineTokenizer);
                                } else if (command.equals(sL)) {
                                    // One ligature entry is added per L command, and its two
                                    // following tokens are consumed without being stored.
                                    Q_2 lig = new Q_2(10);
                                    cmLineTokenizer.nextToken();
                                    cmLineTokenizer.nextToken();
                                    metric.ligatures.add(lig);
                                    expectSemicolon(cmLineTokenizer);
                                } else {
                                    // An unrecognised command aborts the whole parse instead of
                                    // being skipped.
                                    throw new IOException("Unknown CharMetrics command '" + command + "'" );
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Malformed numbers inside a metric line surface as IOException, the
                            // same as readInt, whereas readFloat elsewhere lets
                            // NumberFormatException pass through.
                            throw new IOException("Error: Corrupt AFM document:" + e);
                        }
                        // A metric is added only after its whole line has parsed, so a failure
                        // leaves no partial entry behind.
                        charMetrics.add(metric);
                    }

                    // After exactly countMetric lines the next token must be EndCharMetrics; if
                    // the count is lower than the real number of lines, the first token of the
                    // next metric line fails this check.
                    String endMetrics = readToken();
                    final String sEndCharMetrics = "EndCharMetrics";
                    if (!endMetrics.equals(sEndCharMetrics)) {
                        throw new IOException("Error: Expected '" + sEndCharMetrics + "' actual '" + endMetrics + '\'');
                    }
                    result.charMetrics = charMetrics;
                    // Metrics are indexed by name in file order, so when two lines share an N
                    // value the later one replaces the earlier in the map while both stay in
                    // charMetrics.
                    result.charMetricsByName = new HashMap<>(result.charMetrics.size());
                    Iterator<AfmCharMetric> iterator = charMetrics.iterator();
                    while (iterator.hasNext()) {
                        AfmCharMetric metric = iterator.next();
                        result.charMetricsByName.put(metric.name, metric);
                    }
                    // Records that the character metrics are done, which changes how an unknown
                    // key is handled below.
                    charMetricsRead = true;
                } else {
                    // an unknown key after the char metrics ends parsing quietly
                    if (!charMetricsRead) {
                        // Before StartCharMetrics an unknown key is fatal; afterwards the loop
                        // breaks and returns what was read so far.
                        throw new IOException("Unknown AFM key '" + key + '\'');
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Fills mapToFormula, and optionally mapToText, from each Map element under the first
     * CharacterToSymbolMappings element of the XML root in value, indexing both arrays by
     * character code; without that element nothing changes.
     */
    public void loadSymbolMappings(String[] mapToFormula, String[] mapToText) {
        String const_CharacterToSymbolMappings = "CharacterToSymbolMappings";
        String const_TeXFormulaSettings_xml = "TeXFormulaSettings.xml";
        String const_char = "char";
        String const_symbol = "symbol";
        String const_text = "text";

        Element mappingsNode = (Element) ((Element)this.value).getElementsByTagName(const_CharacterToSymbolMappings).item(0);
        if (mappingsNode != null)
        {
            // getElementsByTagName searches all descendants, so Map elements nested at any depth
            // below the mappings node are included.
            NodeList mapList = mappingsNode.getElementsByTagName("Map");
            for (int k = 0; k < mapList.getLength(); k++)
            {
                Element curElement = (Element)mapList.item(k);
                String symbolChar = curElement.getAttribute(const_char);
                String symbolSymbol = curElement.getAttribute(const_symbol);
                String textSymbol = curElement.getAttribute(const_text);

                // DOM getAttribute returns an empty string for an absent attribute, so a missing
                // or empty char or symbol is rejected alike, with char checked first.
                if (symbolChar.equals(""))
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_char, null);
                }
                if (symbolSymbol.equals(""))
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_symbol, null);
                }
                // A char of more than one character, such as "ab", is rejected only after both
                // presence checks pass.
                if (symbolChar.length() != 1)
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_char, "must have a value that contains exactly 1 character!");
                }
                // The character code is the index, so "a" writes slot 97; the arrays must cover
                // every code used, and a later Map for the same character overwrites an earlier
                // one.
                mapToFormula[symbolChar.charAt(0)] = symbolSymbol;
                // The text mapping is optional: it is written only when a text array is given and
                // the attribute is non-empty, leaving any earlier text entry in place otherwise.
                if (mapToText != null && !textSymbol.equals(""))
                {
                    mapToText[symbolChar.charAt(0)] = textSymbol;
                }
            }
        }
    }

    /**
     * Kind 0 output ends with the HashMap in value and a closing bracket; kind 26 reports the
     * length of the int array in value; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        String result = null;
        switch (this.kind)
        {
            case 0:
                StringBuilder builder = new StringBuilder();
                androidx.compose.material3.a_2.z(ConfigHelper.class, builder, "[entries=");
                result = builder.append((HashMap) this.value).append("]").toString();
                break;
            case 26:
                result = String.format("FeatureTable[lookupListIndiciesCount=%d]", Integer.valueOf(((int[]) this.value).length));
                break;
            default:
                result = super.toString();
        }
        return result;
    }

    /**
     * Same checks and indexing as loadSymbolMappings, but reads CharacterToFormulaMappings and the
     * formula attribute; when both loaders write the same arrays, whichever runs later wins for a
     * shared character.
     */
    public void loadFormulaMappings(String[] mapToFormula, String[] mapToText) {
        String const_CharacterToFormulaMappings = "CharacterToFormulaMappings";
        String const_TeXFormulaSettings_xml = "TeXFormulaSettings.xml";
        String const_char = "char";
        String const_formula = "formula";
        String const_text = "text";

        Element mappingsNode = (Element) ((Element)this.value).getElementsByTagName(const_CharacterToFormulaMappings).item(0);
        if (mappingsNode != null)
        {
            NodeList mapList = mappingsNode.getElementsByTagName("Map");
            for (int k = 0; k < mapList.getLength(); k++)
            {
                Element curElement = (Element)mapList.item(k);
                String symbolChar = curElement.getAttribute(const_char);
                String symbolSymbol = curElement.getAttribute(const_formula);
                String textSymbol = curElement.getAttribute(const_text);

                if (symbolChar.equals(""))
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_char, null);
                }
                if (symbolSymbol.equals(""))
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_formula, null);
                }
                if (symbolChar.length() != 1)
                {
                    throw new ConfigParseException(const_TeXFormulaSettings_xml, curElement.getTagName(), const_char, "must have a value that contains exactly 1 character!");
                }
                mapToFormula[symbolChar.charAt(0)] = symbolSymbol;
                if (mapToText != null && !textSymbol.equals(""))
                {
                    mapToText[symbolChar.charAt(0)] = textSymbol;
                }
            }
        }
    }

    /**
     * Parses the next token as a float; unlike readInt, a malformed number escapes as
     * NumberFormatException rather than IOException.
     */
    public float readFloat() throws IOException {
        return Float.parseFloat(readToken());
    }

    /**
     * Wraps a bad integer in IOException so parseAfm callers see one exception type for it.
     */
    public int readInt() throws IOException {
        String token = readToken();
        try {
            return Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new IOException("Error parsing AFM document:" + e);
        }
    }

    /**
     * Skips leading whitespace, including blank lines, then returns everything up to the next
     * carriage return, line feed or end of stream; the terminator is consumed but not returned,
     * and trailing spaces are kept.
     */
    public String readLine() throws IOException {
        StringBuilder buf = new StringBuilder(60);
        InputStream inputStream = (BufferedInputStream) this.value;
        int ch;
        // skip whitespace
        do
        {
            ch = inputStream.read();
        }
        while (isWhitespace(ch));
        // The first non-whitespace character is appended before the loop, so a leading tab or
        // space never appears in the result.
        buf.append((char) ch);
        // read until end of line
        int nextCh = inputStream.read();
        while (nextCh != -1 && nextCh != 13 && nextCh != 10)
        {
            buf.append((char) nextCh);
            nextCh = inputStream.read();
        }
        return buf.toString();
    }

    /**
     * Skips leading whitespace and returns the following run of non-whitespace characters; the one
     * whitespace character ending the token is consumed too. It shares the stream position with
     * readLine, so calls must follow the file's layout.
     */
    public String readToken() throws IOException {
        StringBuilder buf = new StringBuilder(24);
        InputStream inputStream = (BufferedInputStream) this.value;
        int ch;
        do
        {
            ch = inputStream.read();
        }
        while (isWhitespace(ch));

        buf.append((char) ch);
        // Stops at whitespace or end of stream; for " StartFontMetrics 4.1" the first call returns
        // "StartFontMetrics" and leaves the stream at "4.1".
        for (int nextCh = inputStream.read(); nextCh != -1 && !isWhitespace(nextCh); nextCh = inputStream.read())
        {
            buf.append((char) nextCh);
        }
        return buf.toString();
    }

    /**
     * Picks a view and posts a DelayedAction to it: the host itself when it is in edit mode or is
     * a text editor, otherwise whatever holds focus in the root, otherwise the root's content
     * view. Nothing is posted if no view is found or it lacks window focus.
     */
    public void requestFocusView() {
        View host = (View) this.value;
        if (host != null) {
            View foundFocusedView = null;
            // Only this branch calls requestFocus; the other branches reuse a view that may
            // already hold focus.
            if (host.isInEditMode() || host.onCheckIsTextEditor()) {
                host.requestFocus();
                foundFocusedView = host;
            } else {
                View rootView = host.getRootView();
                foundFocusedView = rootView.findFocus();
            }

            // android.R.id.content is the platform's content container, used as a last resort when
            // nothing in the window has focus.
            if (foundFocusedView == null) {
                View rootView = host.getRootView();
                int androidContentViewId = android.R.id.content;
                foundFocusedView = rootView.findViewById(androidContentViewId);
            }

            if (foundFocusedView == null) {
                return;
            }

            boolean hasWindowFocus = foundFocusedView.hasWindowFocus();
            if (!hasWindowFocus) {
                return;
            }

            // post defers the action to the chosen view's message queue instead of running it
            // inline.
            DelayedAction delayedAction = new DelayedAction(foundFocusedView, 7);
            foundFocusedView.post(delayedAction);
        }
    }

    /**
     * Stores settingsHelper as value with kind 1.
     */
    public ConfigHelper(ConfigSource configSource, ConfigHelper settingsHelper) {
        this(settingsHelper, 1);
    }

    /**
     * General constructor the others delegate to; value may be any type, and only methods whose
     * casts match it will work.
     */
    public ConfigHelper(Object value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * Validates a set of public key byte arrays against keyParams and stores the result of
     * cloneArray with kind 24; the checks run in a fixed order, so a null row is reported before a
     * wrong count.
     */
    public ConfigHelper(KeyParams keyParams, byte[][] keyBytes) {
        this.kind = 24;
        if (keyParams == null) {
            throw new NullPointerException("params == null");
        }
        // Every row is checked for null first, so the length check below can read each row.
        for (int i = 0; i < keyBytes.length; i++) {
            if (keyBytes[i] == null) {
                throw new NullPointerException("publicKey byte array == null");
            }
        }
        // With keyCount 2 and keyLength 32, two 32-byte arrays pass; three arrays fail with "wrong
        // publicKey size", and a 31-byte row fails with "wrong publicKey format".
        if (keyBytes.length != keyParams.keyCount) {
            throw new IllegalArgumentException("wrong publicKey size");
        }
        for (int i = 0; i < keyBytes.length; i++) {
            if (keyBytes[i].length != keyParams.keyLength) {
                throw new IllegalArgumentException("wrong publicKey format");
            }
        }
        this.value = BlePreferences.cloneArray(keyBytes);
    }

    /**
     * Stores the given byte array as value with kind 2.
     */
    public ConfigHelper(byte[] data) {
        this.kind = 2;
        ConfigSource defaultSource = DefaultConfig.defaultSource;
        this.value = data;
    }

    /**
     * Preallocates an ArrayList of the given capacity with kind 17 for add and addSpread; the
     * capacity is not a size limit.
     */
    public ConfigHelper(int size) {
        this(new ArrayList<>(size), 17);
    }

    /**
     * Parses the XML stream and keeps its root element as value with kind 9, which both mapping
     * loaders read.
     */
    public ConfigHelper(InputStream inputStream, String filePath) {
        this.kind = 9;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setIgnoringElementContentWhitespace(true);
            // Comments are left out of the parsed tree.
            documentBuilderFactory.setIgnoringComments(true);
            this.value = documentBuilderFactory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (Exception eParseException) {
            // Any failure, from parser setup to malformed XML or a read error, is rethrown as
            // ConfigParseException carrying filePath.
            throw new ConfigParseException(filePath, eParseException);
        }
    }

    /**
     * Keeps the application context rather than the one passed in, with kind 11, so a short-lived
     * context such as an activity is not retained.
     */
    public ConfigHelper(Context context) {
        this(context.getApplicationContext(), 11);
    }

    /**
     * Kind 12 starts with an empty CopyOnWriteArrayList, which allows iteration during
     * modification; every other kind starts with an empty HashMap, the shape findEntry and the
     * parameter getters expect.
     */
    public ConfigHelper(byte marker, int kind) {
        this.kind = kind;
        switch (kind) {
            case 12:
                this.value = new CopyOnWriteArrayList<>();
                new HashMap<>();
                return;
            default:
                this.value = new HashMap<>();
                return;
        }
    }
}
