package core;

/**
 * Base of the copied asymmetric key classes.
 */
public abstract class KeyBase {
}
