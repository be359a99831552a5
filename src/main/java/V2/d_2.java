/*
 * Checked exception that keeps its cause in field a and returns it from getCause.
 */
package V2;

public class d_2 extends Exception {
    public final Exception a;

    public d_2(Exception cause, String message) {
        super(message);
        this.a = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.a;
    }
}
