package app.editable

/**
 * Which transform handle is being dragged on the selection overlay.
 */
enum class SelectionMode {
    NONE,
    MOVE,
    ROTATE,
    SCALE,
    TRANSLATE,
}
