/*
 * Six stateless marker instances; with no fields and no equals override, they differ only by
 * reference identity.
 */
package crypto.params2;

public final class Algorithm {
    public static final Algorithm ALG_A = new Algorithm();
    public static final Algorithm ALG_B = new Algorithm();
    public static final Algorithm ALG_C = new Algorithm();
    public static final Algorithm ALG_D = new Algorithm();
    public static final Algorithm ALG_E = new Algorithm();
    public static final Algorithm ALG_F = new Algorithm();
}
