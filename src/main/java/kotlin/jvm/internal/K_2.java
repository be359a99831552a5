package kotlin.jvm.internal;

/**
 * A type written as text: {@link #c(boolean)} renders it, with primitive types as their wrapper
 * names when asked (read by {@code DispatchLambda} kind 5).
 */
public abstract class K_2 {
    public abstract String c(boolean convertPrimitiveToWrapper);
}
