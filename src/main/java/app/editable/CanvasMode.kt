package app.editable

/**
 * Interaction mode of an editable page: view only, rectangle selection, moving the selection
 * with handles, or editing (selection bounds shown).
 */
enum class CanvasMode {
    VIEW,
    SELECT,
    TRANSFORM,
    EDIT,
}
