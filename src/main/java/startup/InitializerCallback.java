package startup;

/**
 * Receives the result code of a profile installation, with the error if there was one.
 */
public interface InitializerCallback {
    void onInstallResult(int resultCode, Object throwable);
}
