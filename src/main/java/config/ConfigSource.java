package config;

/**
 * Where settings come from.
 */
public interface ConfigSource {
}
