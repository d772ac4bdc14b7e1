package state

/** The number of items requested per page of a list. */
object PageSizeDefaults {
    const val DEFAULT = 20
}
