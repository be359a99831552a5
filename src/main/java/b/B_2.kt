package b

/** The activity's back-press dispatcher. */
typealias B_2 = androidx.activity.OnBackPressedDispatcher
