package app.defaults

/** How a dialog screen is shown: as a floating dialog, or over the whole screen. */
enum class DialogMode {
    ALWAYS_DIALOG,
    ALWAYS_FULLSCREEN
}
