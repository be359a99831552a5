/*
 * The private constructor makes defaultSource the only instance of this empty settings source.
 */
package defaults;

import config.ConfigSource;

/**
 * The built-in settings source.
 */
public final class DefaultConfig implements ConfigSource {
    public static final ConfigSource defaultSource = new DefaultConfig();

    private DefaultConfig() {
    }
}
