/*
 * Abstract Drawable that also implements Drawable.Callback and PenBindingViewModel, adding no
 * members.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, PenBindingViewModel {
}
