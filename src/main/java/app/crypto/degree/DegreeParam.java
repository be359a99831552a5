/*
 * Wraps a degree value, rejecting anything outside 1 to 10 with IllegalArgumentException, and
 * offers shared instances for 9 and 10.
 */
package app.crypto.degree;

public final class DegreeParam {
    public final int degree;

    public static final DegreeParam degree9 = new DegreeParam(9);
    public static final DegreeParam degree10 = new DegreeParam(10);


    public DegreeParam(int degree) {
        if (degree < 1 || degree > 10)
            throw new IllegalArgumentException("Log N degree should be between 1 and 10");
        this.degree = degree;
    }
}
