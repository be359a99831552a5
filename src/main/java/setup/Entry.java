package setup;

/**
 * Set-up step for one parameter code in a context. The copied parameter sets need no set-up
 * beyond their code, so applying it changes nothing.
 */
public final class Entry {
    public final Context context;
    public final int code;

    public Entry(Context context, int code) {
        this.context = context;
        this.code = code;
    }

    public void apply() {
    }
}
