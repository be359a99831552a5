package app.support;

/**
 * Base of the small flag value classes: holds the flag state given at construction.
 */
public abstract class PenBindingViewModel {
    public final boolean flag;

    protected PenBindingViewModel(boolean flag) {
        this.flag = flag;
    }
}
