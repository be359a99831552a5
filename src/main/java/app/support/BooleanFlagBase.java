/*
 * Abstract base whose constructor only forwards its initial boolean to PenBindingViewModel.
 */
package app.support;

public abstract class BooleanFlagBase extends PenBindingViewModel {
    public BooleanFlagBase(boolean initial) {
        super(initial);
    }
}
