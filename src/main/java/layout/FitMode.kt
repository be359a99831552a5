package layout

/**
 * How a page is fitted into its view: the page width fills the view width.
 */
enum class FitMode {
    FIT_WIDTH
}
