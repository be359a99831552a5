package common;

/**
 * A settings resource could not be read: an element lacks a required attribute or has a bad
 * value, or the file failed to parse.
 */
public class ConfigParseException extends RuntimeException {
    public ConfigParseException(String file, String element, String attribute, String detail) {
        super(file + ": invalid <" + element + ">-element found: attribute '" + attribute + "' "
                + (detail == null ? "is required!" : detail));
    }

    public ConfigParseException(String file, Exception cause) {
        super(file, cause);
    }
}
