package result;

import contract.ResultContract;

import registry.ResultRegistry;

/**
 * Launcher bound to one key of a registry; launching goes through the registry with this key and
 * contract.
 */
public final class RegisteredLauncher {
    public final ResultRegistry registry;

    public final String key;

    public final ResultContract contract;

    public final int kind;

    public RegisteredLauncher(ResultRegistry registry, String key, ResultContract contract, int kind) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
        this.kind = kind;
    }

    /** Launches the request for {@code input}; its result comes back to the key's callback. */
    public void deliverResult(Object input) {
        registry.launch(key, contract, input);
    }
}
