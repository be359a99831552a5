package launch;

/**
 * Base of the objects that launch a request whose result comes back later.
 */
public abstract class Launcher {
}
