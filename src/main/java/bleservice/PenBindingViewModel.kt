package bleservice

import android.os.Binder

/** The pen service's binder; binding gives no calls beyond the service being up. */
class PenBindingViewModel : Binder()
