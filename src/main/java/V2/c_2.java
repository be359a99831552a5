/*
 * Final subclass of d_2 that only passes the cause and message up.
 */
package V2;

public final class c_2 extends d_2 {
    public c_2(Exception cause, String message) {
        super(cause, message);
    }
}
