package markdown.parser.delim;

/**
 * A run of delimiter characters ('*', '_' …) as delimiter processors see it.
 */
public interface DelimiterRun {
}
