package setup;

/**
 * Context of a parameter set's set-up steps.
 */
public final class Context {
}
