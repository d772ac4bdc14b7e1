package defaults

/** The app's default mode of operation and the mode it falls back to. */
object AppDefaults {
    enum class Mode { NONE }

    var fallbackMode = Mode.NONE
    var mode = Mode.NONE
}
