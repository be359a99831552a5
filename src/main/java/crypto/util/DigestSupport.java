package crypto.util;

/**
 * Checks a digest's set-up against the configured service constraints. No constraints are
 * configured in this copy, so every set-up passes.
 */
public final class DigestSupport {
    private DigestSupport() {
    }

    public static void init() {
    }
}
