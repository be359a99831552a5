/*
 * Base for keys that carry one untyped parameter value. Each getter casts that value to one
 * parameter class, so asking for the wrong class throws ClassCastException.
 */
package crypto.keys;

import core.KeyBase;
import crypto.matrix.Variant;

public abstract class KeyHolder extends KeyBase {
    public final Object value;

    public KeyHolder(Object obj) {
        this.value = obj;
    }

    public Mode getMode() {
        return (Mode) this.value;
    }

    public crypto.params2.Algorithm getAlgorithmKey() {
        return (crypto.params2.Algorithm) this.value;
    }

    public Variant getMatrixKey() {
        return (Variant) this.value;
    }
}
