/*
 * An IOException that keeps a type code next to an optional cause; getCause uses the code to
 * choose the type the stored cause is cast to.
 */
package security.keyset;

import java.io.IOException;
import java.security.GeneralSecurityException;

public final class KeysetException extends IOException {
    public final int type;
    public Exception cause;

    public KeysetException(String str) {
        super(str);
        this.type = 2;
    }

    public KeysetException(String str, RuntimeException e, int i) {
        super(str);
        this.type = i;
        this.cause = e;
    }

    public KeysetException(GeneralSecurityException e) {
        super("Error finalising cipher");
        this.type = 1;
        this.cause = e;
    }

    /**
     * Code 0 casts the cause to RuntimeException, 1 to GeneralSecurityException and any other code
     * to IllegalArgumentException. The one-string constructor sets code 2 and no cause, so
     * getCause then returns null.
     */
    @Override
    public final Throwable getCause() {
        int i = this.type;
        Exception e;
        if (i == 0) {
            e = (RuntimeException) this.cause;
            return e;
        } else if (i == 1) {
            e = (GeneralSecurityException) this.cause;
            return e;
        } else {
            e = (IllegalArgumentException) this.cause;
            return e;
        }
    }
}
