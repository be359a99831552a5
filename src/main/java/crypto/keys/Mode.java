/*
 * Parameter modes identified by an int code. Each construction, including the three constants at
 * class load, also applies a setup Entry built on a fresh Context.
 */
package crypto.keys;

import setup.Context;
import setup.Entry;

public final class Mode {
    public static final Mode ALPHA = new Mode(12323);
    public static final Mode BETA = new Mode(24659);
    public static final Mode GAMMA = new Mode(40973);
    public final int code;

    public Mode(int i) {
        this.code = i;
        Context context = new Context();
        new Entry(context, i).apply();
    }
}
