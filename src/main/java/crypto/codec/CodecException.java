/*
 * Codec error type; the message-only constructor passes a fixed 0 as the second argument to
 * ValidationException.
 */
package crypto.codec;

public final class CodecException extends ValidationException {
    public CodecException(String str) {
        super(str, 0);
    }

    public CodecException(String str, Throwable th) {
        super(str, th);
    }
}
