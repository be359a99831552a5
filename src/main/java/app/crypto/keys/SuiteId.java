/*
 * Six distinct marker instances with no state; since equals is not overridden, two values match
 * only when they are the same object.
 */
package app.crypto.keys;

public final class SuiteId {
    public static final SuiteId variantA = new SuiteId();

    public static final SuiteId variantB = new SuiteId();

    public static final SuiteId variantC = new SuiteId();

    public static final SuiteId variantD = new SuiteId();

    public static final SuiteId variantE = new SuiteId();

    public static final SuiteId variantF = new SuiteId();
}
