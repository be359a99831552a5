package app.drawable;

/**
 * Marker interface of the drawable wrappers.
 */
public interface PenBindingViewModel {
}
