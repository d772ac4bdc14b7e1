package common

/** The number of columns of a grid list. */
object GridSpans {
    const val DEFAULT = 3
}
